package com.prisavan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.bkquestionbank_teacher.R;
import com.prisavan.activities.MainActivity;
import com.prisavan.stub.BackendStub;
import com.prisavan.utils.AppPreferences;

import java.net.URI;
import java.time.Duration;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Shared test data and steps: course data as the app passes it, sign-in, app state reset, waiting for replies. */
public final class Fixtures {
    /**
     * A JSON member rather than an object, meant to be spliced inside braces, as category() does.
     */
    public static final String COURSES = "\"courseList\":[{\"id\":\"101\",\"name\":\"小学教师资格\"},{\"id\":\"102\",\"name\":\"中学教师资格\"}]";
    public static final String TABS = "\"appTabbarList\":[{\"title\":\"首页\",\"type\":\"1\"},{\"title\":\"精选\",\"type\":\"4\"},"
            + "{\"title\":\"班级\",\"type\":\"5\"},{\"title\":\"我的\",\"type\":\"6\"}]";

    /** Category 1218 with two courses and four server tabs, as the homeSelectCourse extra carries it. */
    public static String category(int templateId) {
        // For example, category(0) gives {"categoryId":"1218","templateId":0,...}: templateId is
        // an unquoted number and categoryId is a string.
        return "{\"categoryId\":\"1218\",\"templateId\":" + templateId + "," + COURSES + "," + TABS + "}";
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static AppPreferences prefs() {
        return new AppPreferences(app(), null, 0);
    }

    public static AppPreferences userPrefs() {
        // The file name follows whatever user is stored, so call this after signIn() for
        // "user_10001".
        return new AppPreferences(app(), "user_" + App.getUser(app()).getUid(), 0);
    }

    /** Stores the signed-in user as a sign-in would. */
    public static void signIn() {
        // Both the user JSON and login_state are written, because SplashActivity routes on
        // login_state.
        prefs().edit().putString("user", "{\"uid\":\"10001\",\"sessionid\":\"s-10001\",\"nickname\":\"测试老师\","
                + "\"username\":\"13800000000\"}").putBoolean("login_state", true).apply();
    }

    /** Static app state back to its starting values (the test JVM keeps statics between tests). */
    public static void reset() {
        // Must run before each test, or flags set by an earlier test leak into the next one.
        App.isOffline = App.needClearCountdown = App.isMember = App.adChanged = App.isVisitor = App.bootAdShown = false;
        App.showBootAd = App.resetTabFlags = true;
        App.pendingTab = App.targetCourseId = -1;
        App.currentTab = 0;
        App.pendingClassCourse = null;
        App.pendingCategory = null;
        MainActivity.isLaunched = false;
        MainActivity.homeSelectCourse = null;
        MainActivity.currentCourse = null;
        MainActivity.homeFragment = null;
    }

    /** The backend stand-in on the port of the app's base_url setting. */
    public static BackendStub server() {
        // The port comes from App.baseUrl; a URL without an explicit port gives -1 from getPort().
        return BackendStub.start(URI.create(App.baseUrl).getPort());
    }

    public static Intent mainIntent(String category) {
        return new Intent(app(), MainActivity.class).putExtra("homeSelectCourse", category);
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The page the main screen shows, once the main looper's pending work has run. */
    public static Fragment page(MainActivity a) {
        // Advances the fake clock by 100 ms so that posts delayed up to then run before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return a.getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
    }

    /** Runs the main looper until the condition holds (replies arrive on Volley's threads). */
    public static void await(BooleanSupplier condition) {
        // The 8 s limit is wall-clock time, because replies come from real Volley threads, not the
        // fake clock.
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Sleeping gives the Volley threads time to deliver before the next idle() runs
                // their posts.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checks the condition once more after the deadline, so a late success still passes.
        assertTrue("timed out waiting", condition.getAsBoolean());
    }
}
