/*
 * Tests how SplashActivity routes during create. It goes to the boot-ad screen with an "act" that
 * depends on sign-in and a saved course, and goes straight to MainActivity when already launched
 * or when there is no network. It also checks that a "jump" extra is saved as a pending jump, and
 * that picking a subject stores the course and opens MainActivity on it.
 */
package com.prisavan.loginandregister;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.Fixtures;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.stub.BackendStub;

import helper.LaunchHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Before
    public void setUp() {
        Fixtures.reset();
    }

    private Intent launch(Intent intent) {
        // Only create() runs, so routing must happen in onCreate.
        return Fixtures.nextStarted(Robolectric.buildActivity(SplashActivity.class, intent).create().get());
    }

    private Intent launch() {
        return launch(new Intent(Fixtures.app(), SplashActivity.class));
    }

    @Test
    public void routesByStateAndStoresPendingJump() {
        Fixtures.prefs().edit().putString("boot_ad", "{\"list\":[]}").apply();
        // The boot_ad pref is forwarded unchanged as the "banner" extra, and the "jump" extra is
        // saved through LaunchHelper.
        Intent next = launch(new Intent(Fixtures.app(), SplashActivity.class).putExtra("jump", "{\"pageId\":\"16\",\"courseId\":\"102\"}"));
        assertEquals(AdvertisementOneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("login", next.getStringExtra("act"));
        assertEquals("{\"list\":[]}", next.getStringExtra("banner"));
        assertTrue(LaunchHelper.getInstance().hasPendingJump(Fixtures.app()));
        assertEquals("102", LaunchHelper.getInstance().getPendingJump(Fixtures.app()).getCourseId());

        Fixtures.signIn();
        // Signed in with no saved course, the act becomes "selectSubject".
        assertEquals("selectSubject", launch().getStringExtra("act"));

        Fixtures.userPrefs().edit().putString("default_course", "{\"id\":\"102\",\"name\":\"中学教师资格\"}").apply();
        Fixtures.prefs().edit().putString("App_category", Fixtures.category(0)).apply();
        // With a saved course and category, the act is "main", and the category JSON is passed as
        // homeSelectCourse.
        next = launch();
        assertEquals("main", next.getStringExtra("act"));
        assertEquals(Fixtures.category(0), next.getStringExtra("homeSelectCourse"));

        MainActivity.isLaunched = true;
        // While MainActivity is marked launched, the boot-ad screen is skipped and offlineTag
        // stays false.
        next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("offlineTag", false));

        MainActivity.isLaunched = false;
        ConnectivityManager cm = Fixtures.app().getSystemService(ConnectivityManager.class);
        // With no active network, MainActivity opens with offlineTag true.
        shadowOf(cm).setActiveNetworkInfo(null);
        next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("offlineTag", false));
    }

    @Test
    public void pickingSubjectStoresItAndOpensMainOnThatCourse() {
        Fixtures.signIn();
        BackendStub server = Fixtures.server();
        try {
            SelectSubjectActivity screen = Robolectric.buildActivity(SelectSubjectActivity.class).setup().get();
            LinearLayout list = screen.findViewById(com.bkquestionbank_teacher.R.id.subject_list);
            // The subject list comes from the stub asynchronously, so the test waits for its two
            // rows.
            Fixtures.await(() -> list.getChildCount() == 2);
            assertEquals("中学教师资格", ((TextView) list.getChildAt(1)).getText().toString());
            // Picking row 1 saves course 102 as default_course and starts MainActivity, which then
            // uses 102 as its current course.
            list.getChildAt(1).performClick();
            assertTrue(Fixtures.userPrefs().getString("default_course", "").contains("\"102\""));
            Intent next = Fixtures.nextStarted(screen);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            assertEquals("102", MainActivity.currentCourse.getId());
            assertTrue(screen.isFinishing());
        } finally {
            // Stops the stub even when an assertion fails.
            server.stop();
        }
    }
}
