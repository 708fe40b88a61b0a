/*
 * Application object holding app-wide state. At start it reads the server base URL and market from
 * string resources and records the single instance. Screens set and read its many static flags to
 * coordinate the pending tab, the course selection and the ad state. It also reads and writes the
 * default preferences: the signed-in user as JSON, a per-install UUID, the cached boot ad and the
 * exam countdown. The main screen registers itself through attachActivity and detachActivity so
 * that exit() can finish it.
 */
package com.prisavan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bkquestionbank_teacher.BuildConfig;
import com.bkquestionbank_teacher.R;
import com.google.gson.Gson;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.User;
import com.prisavan.utils.AppPreferences;
import com.prisavan.utils.FileLogger;
import com.prisavan.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class App extends Application {
    /**
     * Set in onCreate, so getInstance returns null before the application is created.
     */
    private static App instance;
    public static String baseUrl, market;
    public static boolean isOffline, needClearCountdown, resetTabFlags, isMember, adChanged, isVisitor,
            showBootAd = true, bootAdShown;
    public static int pendingTab = -1, currentTab = 0, targetCourseId = -1;
    public static String memberCourseId = "";
    public static HomeSelectCourse.CourseListBean pendingClassCourse;
    public static HomeSelectCourse pendingCategory;
    public HomeSelectCourse homeSelectCourse;
    public HomeSelectCourse.CourseListBean currentCourse;
    public boolean needBindGio = true;
    // The running main screen, finished by exit().
    private Activity mainActivity;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The request URLs built here and in the screens start with this value, so it must be
        // loaded before any request is made.
        baseUrl = getString(R.string.base_url);
        market = getString(R.string.market);
        org.xutils.x.Ext.init(this);
        FileLogger.enabled = BuildConfig.DEBUG;
    }

    private static AppPreferences prefs(Context context) {
        return new AppPreferences(context, null, 0);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public static User getUser(Context context) {
        // A missing "user" entry hands null to Gson, which yields null. Callers then get an empty
        // User whose fields are empty strings, not null.
        User user = new Gson().fromJson(prefs(context).getString("user", null), User.class);
        return user != null ? user : new User();
    }

    public static String getPhoneUuid(Context context) {
        AppPreferences prefs = prefs(context);
        String uuid = prefs.getString("phone_uuid", null);
        // Generated once and stored, so later calls return the same id. An empty stored value
        // counts as missing.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("phone_uuid", uuid).apply();
        }
        return uuid;
    }

    /** Fetches the boot-page ads (pageType "0") and caches the answer as boot_ad for the next start. */
    public void loadSplashAd() {
        Map<String, String> params = new HashMap<>(16);
        params.put("type", "1");
        params.put("market", market);
        // The main screen calls this while it starts, before its course data reaches this App.
        HomeSelectCourse category = MainActivity.homeSelectCourse;
        // orEmpty sends "" for a missing category or course instead of null.
        params.put("categoryid", orEmpty(category != null ? category.getCategoryId() : null));
        params.put("courseid", orEmpty(MainActivity.currentCourse != null ? MainActivity.currentCourse.getId() : null));
        params.put("uid", getUser(this).getUid());
        params.put("version", BuildConfig.VERSION_NAME);
        params.put("pageType", "0");
        params.put("isChange", "0");
        HttpUtil.request(this, "App", baseUrl + "/userInfo/getAdList", "获取启动页广告", params, response -> {
            ADMData data = new Gson().fromJson(response, ADMData.class);
            // Only an answer that parses and has errcode 0 replaces the cached boot_ad. A failed
            // request or an error answer keeps the previous cache.
            if (data != null && data.getErrcode() == 0) {
                prefs(this).edit().putString("boot_ad", response).apply();
            }
        }, e -> FileLogger.debug("App", "boot ad request failed: " + e));
    }

    public void clearCountdownCache() {
        prefs(this).edit().remove("exam_countdown").apply();
        // Also lowers the flag that SelectSubjectActivity raises when a course is chosen.
        needClearCountdown = false;
    }

    public void attachActivity(Activity activity) {
        mainActivity = activity;
    }

    public void detachActivity() {
        mainActivity = null;
    }

    /**
     * Does nothing when the app has not been created or no main activity is attached.
     */
    public static void exit() {
        if (instance != null && instance.mainActivity != null) {
            instance.mainActivity.finish();
        }
    }

    /** Drops every pending request on the app-wide queue. */
    public void releaseResources() {
        // The filter accepts every request, whatever its tag.
        HttpUtil.getQueue(this).cancelAll(request -> true);
    }
}
