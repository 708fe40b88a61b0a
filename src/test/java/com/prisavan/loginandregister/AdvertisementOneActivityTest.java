/*
 * Tests the boot-ad screen against a local BackendStub. They cover routing by the "act" extra when
 * there is no ad or ads are off, and rotation of the shown ad position kept in prefs. They also
 * check the placeholder-then-image load, the five-second countdown, skip and tap handling with the
 * event records posted to the stub, and the static texts and ignored back key. build() only
 * creates a controller, so each test chooses create() or setup(). One test stops the HttpUtil
 * queue to hold image loading, which is why tearDown restarts it.
 */
package com.prisavan.loginandregister;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bkquestionbank_teacher.R;
import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.Fixtures;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectExaminActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.fragments.FeaturedCourseFragment;
import com.prisavan.stub.BackendStub;
import com.prisavan.utils.HttpUtil;

import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementOneActivityTest {
    /**
     * Started per test by Fixtures.server(); it collects request paths and ad event records that
     * the tests poll.
     */
    private BackendStub server;

    @Before
    public void setUp() {
        Fixtures.reset();
        server = Fixtures.server();
    }

    @After
    public void tearDown() {
        // Stops the stub so the next test can start its own.
        server.stop();
        HttpUtil.getQueue(Fixtures.app()).start();   // running again if a test failed while it was held
    }

    /** Ad 1 opens course 101 (page "16"), ad 2 a web page. */
    private static String ad(int n) {
        // Both image URLs point at App.baseUrl, so image fetches reach the stub and show up in
        // server.requests.
        return n == 1 ? "{\"id\":\"a1\",\"img\":\"" + App.baseUrl + "/img/ad_boot.png\",\"pageId\":\"16\",\"courseId\":\"101\"}"
                : "{\"id\":\"a2\",\"img\":\"" + App.baseUrl + "/img/ad_boot2.png\",\"url\":\"https://www.example.com/guide\"}";
    }

    private static String banner(String... ads) {
        // With no arguments, this yields a response with an empty list.
        return "{\"errcode\":0,\"list\":[" + String.join(",", ads) + "]}";
    }

    private static ActivityController<AdvertisementOneActivity> build(String act, String banner) {
        return build(act, banner, null);
    }

    private static ActivityController<AdvertisementOneActivity> build(String act, String banner, String course) {
        // The course may be null, in which case the extra is present with a null value.
        return Robolectric.buildActivity(AdvertisementOneActivity.class, new Intent(Fixtures.app(), AdvertisementOneActivity.class)
                .putExtra("act", act).putExtra("banner", banner).putExtra("homeSelectCourse", course));
    }

    private static String nextClass(AdvertisementOneActivity a) {
        return Fixtures.nextStarted(a).getComponent().getClassName();
    }

    private static void tick(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void tap(View v) {
        // A down and an up at (10,10), ten ms apart, form a tap on the given view.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private boolean recorded(String id, String event) {
        // Matches a record by ad id and event code, both as strings.
        return server.adRecords.stream().anyMatch(r -> id.equals(r.get("id")) && event.equals(r.get("event")));
    }

    @Test
    public void issue2_mainWithoutBannerGoesToMain() {
        // A null banner with act "main" goes straight to MainActivity, and the screen finishes
        // during create.
        AdvertisementOneActivity a = build("main", null).create().get();
        assertEquals(MainActivity.class.getName(), nextClass(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutAdsRoutesByActOnce() {
        String none = banner();
        // With an empty list, each act picks its screen: "login", "selectSubject" and
        // "selectExamin" open different activities.
        assertEquals(ChooseLoginModeActivity.class.getName(), nextClass(build("login", none).create().get()));
        assertEquals(SelectSubjectActivity.class.getName(), nextClass(build("selectSubject", none).create().get()));
        assertEquals(SelectExaminActivity.class.getName(), nextClass(build("selectExamin", none).create().get()));
        AdvertisementOneActivity a = build("main", none, Fixtures.category(7)).create().get();
        Intent next = Fixtures.nextStarted(a);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The course extra is passed on unchanged; category 7 still carries categoryId "1218" and
        // template 7.
        HomeSelectCourse course = new Gson().fromJson(next.getStringExtra("homeSelectCourse"), HomeSelectCourse.class);
        assertEquals("1218", course.getCategoryId());
        assertEquals(7, course.getTemplateId());
        // Six seconds later nothing else starts, so routing happened once and no countdown fires.
        tick(6);
        assertNull(Fixtures.nextStarted(a));

        // With boot ads turned off, even a non-empty banner is skipped.
        App.showBootAd = false;
        a = build("login", banner(ad(1))).create().get();
        assertEquals(ChooseLoginModeActivity.class.getName(), nextClass(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void showsOneRotatingAdOverPlaceholderAndCountsDown() {
        String two = banner(ad(1), ad(2));
        // Clears cached images so each load hits the stub and can be seen in its requests.
        HttpUtil.getQueue(Fixtures.app()).getCache().clear();   // images cached by earlier tests
        build("login", two).setup();
        // Two ads rotate the stored position: 1 on the first show, 2 on the second and back to 1
        // on the third, each run loading only that ad's image.
        assertEquals(1, Fixtures.prefs().getInt("CurBootAdPosition", -1));
        Fixtures.await(() -> server.requests.contains("/img/ad_boot.png"));
        // Cleared so the next check sees only the second run's requests.
        server.requests.clear();
        build("login", two).setup();
        assertEquals(2, Fixtures.prefs().getInt("CurBootAdPosition", -1));
        Fixtures.await(() -> server.requests.contains("/img/ad_boot2.png"));
        assertFalse(server.requests.contains("/img/ad_boot.png"));

        HttpUtil.getQueue(Fixtures.app()).stop();   // hold the image until the placeholder is seen
        AdvertisementOneActivity a = build("login", two).setup().get();
        assertEquals(1, Fixtures.prefs().getInt("CurBootAdPosition", -1));
        ViewPager pager = a.findViewById(R.id.root_ad_pager);
        // Only one ad is shown, so the pager has one page and the indicator is hidden.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(View.GONE, a.findViewById(R.id.root_ad_pager_indicator).getVisibility());
        ImageView image = (ImageView) pager.getChildAt(0);
        assertEquals(View.VISIBLE, image.getVisibility());
        // While the queue is held, the page shows the placeholder drawable.
        assertEquals(R.drawable.banner_placeholder, shadowOf(image.getDrawable()).getCreatedFromResId());
        HttpUtil.getQueue(Fixtures.app()).start();
        // Restarting the queue lets the bitmap replace the placeholder.
        Fixtures.await(() -> image.getDrawable() instanceof BitmapDrawable);

        TextView skip = a.findViewById(R.id.id_jump);
        // The label counts "跳过5s" down to "跳过1s" once per second with nothing started; after the
        // fifth tick, it routes by act.
        for (int t = 5; t >= 1; t--) {
            assertEquals("跳过" + t + "s", skip.getText().toString());
            assertNull(shadowOf(a).peekNextStartedActivity());
            tick(1);
        }
        assertEquals(ChooseLoginModeActivity.class.getName(), nextClass(a));
    }

    @Test
    public void skipRecordsEventThreeAndGoesOnOnce() {
        ActivityController<AdvertisementOneActivity> c = build("main", banner(ad(2))).setup();
        AdvertisementOneActivity a = c.get();
        // Skip starts MainActivity at once and finishes the screen.
        a.findViewById(R.id.id_jump).performClick();
        assertEquals(MainActivity.class.getName(), nextClass(a));
        assertTrue(a.isFinishing());
        // Event "3" for ad a2 is posted asynchronously, so the test waits for it.
        Fixtures.await(() -> recorded("a2", "3"));
        // Neither the countdown's end nor a resume starts anything again.
        tick(6);
        c.pause().resume();
        assertNull(Fixtures.nextStarted(a));
    }

    @Test
    public void tapGoesOnOrRecordsAndJumpsWhenSignedIn() {
        AdvertisementOneActivity a = build("login", banner(ad(1))).setup().get();
        // When signed out, tapping ad 1 just continues to the login route.
        tap(a.findViewById(R.id.root_ad_pager));
        assertEquals(ChooseLoginModeActivity.class.getName(), nextClass(a));

        Fixtures.signIn();
        Fixtures.prefs().edit().putString("App_category", Fixtures.category(0)).apply();
        AdvertisementOneActivity s = build("main", banner(ad(1)), Fixtures.category(0)).setup().get();
        tap(s.findViewById(R.id.root_ad_pager));
        // When signed in, tapping ad 1 finishes the screen and starts MainActivity first. A second
        // intent follows after event "2" is recorded.
        assertTrue(s.isFinishing());
        Intent first = Fixtures.nextStarted(s);
        assertEquals(MainActivity.class.getName(), first.getComponent().getClassName());
        Fixtures.await(() -> recorded("a1", "2") && shadowOf(s).peekNextStartedActivity() != null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, first).setup();
        // The second intent, delivered to that MainActivity as a new intent, opens
        // FeaturedCourseFragment for course 101.
        main.pause().newIntent(Fixtures.nextStarted(s)).resume();
        Fragment page = Fixtures.page(main.get());
        assertEquals(FeaturedCourseFragment.class, page.getClass());
        assertEquals(101, page.getArguments().getInt("courseId"));

        ActivityController<AdvertisementOneActivity> c = build("main", banner(ad(2))).setup();
        AdvertisementOneActivity b = c.get();
        // Tapping ad 2, which has a url, opens it with ACTION_VIEW and leaves the screen open.
        tap(b.findViewById(R.id.root_ad_pager));
        Fixtures.await(() -> shadowOf(b).peekNextStartedActivity() != null);
        Intent view = Fixtures.nextStarted(b);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.example.com/guide", view.getDataString());
        assertFalse(b.isFinishing());
        // When the screen resumes after the browser, it continues to MainActivity and finishes.
        c.pause().resume();
        assertEquals(MainActivity.class.getName(), nextClass(b));
        assertTrue(b.isFinishing());
    }

    @Test
    public void showsBuildAdTextsAndIgnoresBack() {
        AdvertisementOneActivity a = build("login", banner(ad(1))).setup().get();
        assertEquals(a.getString(R.string.advertisement_title), ((TextView) a.findViewById(R.id.id_tv_title)).getText().toString());
        // The content text is prefixed with the current year.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + a.getString(R.string.advertisement_content),
                ((TextView) a.findViewById(R.id.id_tv_content)).getText().toString());
        // The firecontrol ad view is shown and the default ad view is hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.bkw_firecontrol_ad).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.default_ad).getVisibility());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // onKeyDown consumes back; a full down and up dispatch neither finishes the screen nor
        // starts anything.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        a.dispatchKeyEvent(back);
        a.dispatchKeyEvent(KeyEvent.changeAction(back, KeyEvent.ACTION_UP));
        assertFalse(a.isFinishing());
        assertNull(Fixtures.nextStarted(a));
    }
}
