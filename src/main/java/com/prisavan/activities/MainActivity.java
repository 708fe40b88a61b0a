/*
 * Runs the main screen: a bottom tab bar over a content frame, where switchFragment swaps the
 * fragment by numeric tab type. Startup reads screen metrics, the saved course and the course data
 * in the intent. When courses or tabs are missing, fetchInterestCourses loads them.
 * loadTabsForCourse then builds the bar for the home template, picks the start tab and current
 * course, and opens that tab's fragment. Much state is static and shared, such as
 * homeSelectCourse, currentCourse and the bar adapter, and App flags like App.pendingTab redirect
 * the tab from onResume, onNewIntent and switchFragment.
 */
package com.prisavan.activities;

import adapter.MainBarAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.MainBarList;
import com.prisavan.fragments.BkktMyFragment;
import com.prisavan.fragments.ClassFragment;
import com.prisavan.fragments.FeaturedCourseFragment;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.fragments.HomeLiveModuleFragment;
import com.prisavan.fragments.HomeMicroClassFragment;
import com.prisavan.fragments.HomeVideoModuleFragment;
import com.prisavan.fragments.LiveFragmentNew;
import com.prisavan.fragments.MyClassFragment;
import com.prisavan.fragments.MyFragment;
import com.prisavan.fragments.MyQuestionsFragment;
import com.prisavan.fragments.PublicClassFragment;
import com.prisavan.fragments.QuestionBankCourseFragment;
import com.prisavan.fragments.bktk_module.AttendClassFragment;
import com.prisavan.fragments.bktk_module.DiscoverFragment;
import com.prisavan.fragments.bktk_module.HomeFragmentTwo;
import com.prisavan.fragments.bktk_module.MyBKTKFragment;
import com.prisavan.fragments.bktk_module.QuestionBankFragment;
import com.prisavan.fragments.module.FeaturedCourseOneFragment;
import com.prisavan.fragments.module.MineFragment;
import com.prisavan.fragments.module.ModuleHomeFragment1;
import com.prisavan.fragments.module2.FeaturedCourseTowFragment;
import com.prisavan.fragments.module2.FindFragment;
import com.prisavan.fragments.module2.MTowMineFragment;
import com.prisavan.fragments.module2.StudyFragment;
import com.prisavan.utils.AdPageUtil;
import com.prisavan.utils.FileLogger;
import com.prisavan.utils.NetworkUtil;
import com.prisavan.utils.AppPreferences;
import com.prisavan.utils.HttpUtil;
import com.prisavan.utils.ListUtil;
import com.prisavan.utils.JumpHelper;
import com.prisavan.view.CustomToast;
import com.prisavan.view.MyScrollView;
import com.prisavan.view.TipDialog;
import com.bkquestionbank_teacher.BuildConfig;
import com.bkquestionbank_teacher.R;
import com.gensee.vod.VodSite;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.bugly.beta.Beta;

import dialog.AdDialog;

import helper.LaunchHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for the two offline bar buttons, which bindViews wires to
 * this activity. The online tab bar reacts through the adapter's own item listener instead.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    //获取屏幕宽度
    public static int screenWidth;
    //获取屏幕高度
    public static int screenHeight;
    /**
     * Dp sizes are pixel sizes divided by density and truncated. For example, 1080 px at density
     * 3.0 gives 360 dp, and 1080 px at 2.75 gives 392 (392.7 truncated). All these statics are
     * written in onCreate, so they read 0 until the first instance is created.
     */
    public static int screenWidthDp;
    public static int screenHeightDp;
    public static int densityDpi;
    public static float density;
    private ImageView selectedTabIcon;
    private TextView selectedTabTitle;
    /**
     * Static so that onNewIntent and other screens can reach the bar containers. onDestroy nulls
     * them only when they still belong to the instance being destroyed.
     */
    public static LinearLayout menuLayout;
    public static LinearLayout offlineLayout;
    private LinearLayout homeBarLayout;

    private LinearLayout myBarLayout;
    private RecyclerView mainBarRecycler;
    /**
     * Replaced by a new adapter on every setupMainBar call. A red-dot reply is pushed into
     * whichever adapter is current when it arrives, and it is skipped while this is null.
     */
    public static MainBarAdapter mainBarAdapter;
    /**
     * Comes from the intent extra tag and defaults to 2 when the extra is absent.
     */
    public int launchTag;
    private int lastRequestTag = Integer.MIN_VALUE;
    /**
     * This class only ever sets it to true, in onCreate.
     */
    public static boolean isLaunched = false;
    /**
     * True only when the build's application id is one of the listed ids.
     * BuildConfig.APPLICATION_ID is a compile-time constant, so the answer is fixed for a given
     * build.
     */
    public static boolean isSupportedFlavor() {
        switch (BuildConfig.APPLICATION_ID) {
            case "com.bkquestionbank_teacher":
            case "com.bkquestionbank_abuilding":
            case "cn.bkw_cpa":
            case "cn.bkw_builderstw":
            case "cn.bkw_fund":
            case "cn.bkw_futures":
            case "com.bkquestionbank_institute":
            case "cn.bkw_bank":
            case "com.bkquestionbank_bankrecruit":
            case "cn.bkw_securities":
            case "cn.bkw_middle_accounts":
            case "cn.bkw_middle_economists":
            case "cn.bkw_Junior_accountant":
            case "cn.bkw_fire_control":
            case "cn.manufacturing_cost":
            case "com.prisavan_health":
            case "com.bkquestionbank_secondfire":
                return true;
            default:
                return false;
        }
    }

    /**
     * Same build-time id check as isSupportedFlavor, over a separate list of ids. An id in neither
     * list makes both methods return false.
     */
    public static boolean isCloudFlavor() {
        switch (BuildConfig.APPLICATION_ID) {
            case "com.cloudquestionbank_erjian":
            case "com.cloudquestionbank_bank":
            case "com.cloudquestionbank_security":
            case "com.cloudquestionbank_fund":
            case "com.cloudquestionbank_futures":
            case "com.cloudquestionbank_institute":
            case "com.cloudquestionbank_abuilding":
            case "com.cloudquestionbank_meconomist":
            case "com.cloudquestionbank_maccounting":
            case "com.cloudquestionbank_junioraccountant":
            case "com.cloudquestionbank_health":
            case "com.cloudquestionbank_registaccountant":
            case "com.cloudquestionbank_bankrecruit":
            case "com.cloudquestionbank_teacher":
            case "cn.yutk_fire":
                return true;
            default:
                return false;
        }
    }

    public static boolean isDisabledFlavor() {
        switch (BuildConfig.APPLICATION_ID) {
            default:
                return false;
        }
    }
    /**
     * Another application id membership check. The id lists of the flavor checks shown here share
     * no entries, so at most one of them is true for a build.
     */
    public static boolean isTfkingFlavor(){
        switch (BuildConfig.APPLICATION_ID) {
            case "com.tfking_teacher":
            case "com.cqwgquestionbank_firetfw":
            case "com.prisavan_abuildingtfw":
            case "com.prisavan_registaccountanttfw":
            case "com.tfking_junioraccountant":
            case "com.tfking_fund":
            case "com.tfking_securities":
            case "com.tfking_erjian":
            case "com.tfking_meconomist":
            case "com.tfking_maccounting":
            case "com.tfking_health":
            case "com.tfking_bank":
            case "com.tfking_institute":
            case "com.tfking_futures":
            case "com.tfking_bankrecruit":
                return true;
            default:
                return false;
        }
    }

    /**
     * switchFragment uses this to choose the profile fragment for tab 6 when the template is not
     * 1, 3 or 4.
     */
    public static boolean isBkclassroomApp() {
        switch (BuildConfig.APPLICATION_ID) {
            case "com.bkclassroom":
                return true;
            default:
                return false;
        }
    }

    /**
     * Static so other screens can reach the current tab fragments. switchFragment replaces each
     * one whenever it builds that tab, and showNoticeDialog reports notification state through
     * homeFragment.
     */
    public static HomeFragment homeFragment;
    public static ClassFragment classFragment;
    public static MyClassFragment myClassFragment;
    public static int lastShowTag;
    /**
     * Tab to open once the category query started by fetchInterestCourses answers with message
     * 1824. The value -1 means no tab is waiting.
     */
    private int lastLaunchTag = -1;
    public static boolean canSwitchTab = true;
    /**
     * Exam data for the whole screen: template id, category id, course list and tab list.
     * getTemplateId replaces a null value with an empty object, so after any call to it this field
     * is no longer null, though it may hold no courses.
     */
    public static HomeSelectCourse homeSelectCourse;
    private List<HomeSelectCourse.CourseListBean> courseList;
    /**
     * Course handed to the home fragment as JSON. loadTabsForCourse picks it from the course list,
     * and a saved default_course overrides that pick when its id is still in the list.
     */
    public static HomeSelectCourse.CourseListBean currentCourse;
    /**
     * Default-named preferences, created only in the online branch of onCreate. Message 1824
     * writes the App_category cache through it.
     */
    public AppPreferences configPrefs;
    /**
     * Per-user preferences, named user_ followed by the uid, from which the saved default_course
     * is read.
     */
    private AppPreferences userPrefs;

    public ModuleHomeFragment1 moduleHomeFragment;
    public LiveFragmentNew liveFragment;
    private FeaturedCourseFragment featuredCourseFragment;
    private FeaturedCourseOneFragment featuredCourseOneFragment;

    private MyFragment myFragment;
    private BkktMyFragment bkktMyFragment;
    private MineFragment mineFragment;
    private FrameLayout mainContentLayout;

    public static boolean isLoaded = true;
    /**
     * Tabs shown in the bar. Templates 1, 3 and 4 refill this list with fixed entries. Other
     * templates replace the list object with the server's appTabbarList, which may be null. Each
     * entry's type is a numeric string that is parsed and passed to switchFragment.
     */
    public List<MainBarList> mainBarList = new ArrayList<>();
    public static boolean resumed = false;
    private boolean hasRedDot = false;
    private String pendingCategoryId;
    private String pendingCourseId;
    /**
     * Counts refetches made when no tab list is available. loadTabsForCourse caps it at 2, and
     * this class does not reset it.
     */
    private int retryCount = 0;

    /**
     * One flag per key, all true at start. isTabEnabled clears a flag when it reads it, and
     * App.resetTabFlags restores all of them. loadAdList uses the page name from AdPageUtil as the
     * key.
     */
    public static Map<String, Boolean> tabEnabled = new HashMap<String, Boolean>() {{
        put("首页", true);
        put("考点练习", true);
        put("历年真题", true);
        put("模拟测试", true);
        put("每日一练", true);
        put("考前押题", true);
        put("高频题库", true);
        put("章节课", true);
        put("精选", true);
        put("我的", true);
        put("推广中心", true);
        put("题库", true);
        put("热卖", true);
        put("学习", true);
        put("发现", true);
        put("0元课", true);
        put("干货", true);
        put("上课", true);
        put("练习", true);
    }};

    /**
     * Returns a key's flag and clears it. A known key therefore gives true once and false
     * afterwards. When App.resetTabFlags is set, the next call for any known key first sets every
     * flag back to true and clears App.resetTabFlags, then returns true. A key missing from the
     * map returns false and does not trigger the reset.
     */
    public static boolean isTabEnabled(String tabName) {
        boolean isTabEnable;
        if (tabEnabled.containsKey(tabName)) {
            if (App.resetTabFlags) {
                for (String key : tabEnabled.keySet()) {
                    tabEnabled.put(key, true);
                }
                App.resetTabFlags = false;
            }
            for (String key : tabEnabled.keySet()) {
                if (key.equals(tabName)) {
                    isTabEnable = tabEnabled.get(key);
                    tabEnabled.put(key, false);
                    return isTabEnable;
                }
            }
        }
        return false;
    }

    @Override
    public void onStartUi() {
        super.onStartUi();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the analytics user id to the current uid before the layout is inflated.
        GrowingIO.getInstance().setUserId(App.getUser(mContext).getUid());
        setContentView(R.layout.com_main_layout);

        //获取屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        // Metrics come from the default display and go into static fields shared by all screens,
        // so each new instance overwrites them.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        densityDpi = dm.densityDpi;
        density = dm.density;
        screenWidthDp = (int) (screenWidth / density);
        screenHeightDp = (int) (screenHeight / density);


        // The per-user preferences file is keyed by uid, so switching users reads a different
        // saved default course.
        String userPrefsName = "user_" + App.getUser(mContext).getUid();
        userPrefs = new AppPreferences(mContext, userPrefsName, Context.MODE_PRIVATE);

        String userCourseJson = userPrefs.getString("default_course", "");
        // The saved default course becomes currentCourse at once, before any tab data exists.
        // loadTabsForCourse later reselects it from the course list.
        currentCourse = new Gson().fromJson(userCourseJson, HomeSelectCourse.CourseListBean.class);

        Intent intent = getIntent();
        // Extra defaults are tag 2, offlineTag false and showtag 1. With showtag 1,
        // loadTabsForCourse opens the first tab of the bar.
        launchTag = intent.getIntExtra("tag", 2);
        isLaunched = true;
        App.isOffline = intent.getBooleanExtra("offlineTag", false);
        int showTag = intent.getIntExtra("showtag", 1);
        // Offline mode makes no requests. It shows the separate offline bar, reuses the course
        // data held by App and opens tab 6 directly. configPrefs is not created on this path.
        if (App.isOffline) {
            bindViews();
            offlineLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(offlineLayout, View.VISIBLE);
            homeSelectCourse = App.getInstance().homeSelectCourse;
            switchFragment(6);
        } else {
            configPrefs = new AppPreferences(mContext, null, Context.MODE_PRIVATE);
            String mainInfo = intent.getStringExtra("homeSelectCourse");
            // Gson returns null when the extra is absent, and that sends startup to
            // fetchInterestCourses below.
            homeSelectCourse = new Gson().fromJson(mainInfo, HomeSelectCourse.class);

            // bindViews has to run before any tabs are applied, because setupMainBar uses
            // mainBarRecycler and onNewIntent uses menuLayout.
            bindViews();
            App.getInstance().loadSplashAd();
            if (App.needClearCountdown) {
                App.getInstance().clearCountdownCache();
            }
            // Registers this activity with App; onDestroy detaches it again.
            App.getInstance().attachActivity(this);

            // Intent data counts as complete only with a non-empty course list and a tab list.
            // Otherwise it is reloaded, and showTag waits for that reload.
            if (homeSelectCourse == null || ListUtil.isEmpty(homeSelectCourse.getCourseList()) || homeSelectCourse.isEmptyBarList()) {
                fetchInterestCourses(showTag);
            } else {
                applyCourseTabs(showTag);
            }
            // Binding info is sent once per needBindGio request. The flag is cleared right after
            // the request is queued, without waiting for the reply.
            if (App.getInstance().needBindGio) {
                reportGioMessage();
                App.getInstance().needBindGio = false;
            }
        }
        // Both ids are kept in fields because message 1824 later hands pendingCourseId to
        // loadTabsForCourse.
        pendingCategoryId = intent.getStringExtra("categoryId");
        pendingCourseId = intent.getStringExtra("courseId");
        // A deep link with a categoryId switches currentCourse to the course with pendingCourseId,
        // if such a course exists in the list. While the course data is still being fetched, the
        // tabs pick that course once it arrives (message 1824).
        if (!TextUtils.isEmpty(pendingCategoryId)) {
            // The loop does not break, so if several courses share the id, the last matching one
            // wins.
            if (homeSelectCourse != null && homeSelectCourse.getCourseList() != null
                    && (currentCourse == null || !currentCourse.getId().equals(pendingCourseId))) {
                for (HomeSelectCourse.CourseListBean courseListBean : homeSelectCourse.getCourseList()) {
                    if (courseListBean.getId().equals(pendingCourseId)) {
                        currentCourse = courseListBean;
                    }
                }
            }
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        // Every new intent reloads course data and rebuilds the tabs, even when it carries
        // homeSelectCourse, so the parsed value only serves until that reload finishes. A pending
        // App.pendingTab of 9528 replaces showTag, and switchFragment maps a pending 9528 to tab
        // 5.
        int showTag = intent.getIntExtra("showtag", 1);
        menuLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(menuLayout, View.VISIBLE);
        String mainInfo = intent.getStringExtra("homeSelectCourse");
        homeSelectCourse = new Gson().fromJson(mainInfo, HomeSelectCourse.class);
        pendingCategoryId = intent.getStringExtra("categoryId");
        pendingCourseId = intent.getStringExtra("courseId");

        if (App.pendingTab == 9528)
            showTag = 9528;
        fetchInterestCourses(showTag);

    }

    /**
     * resumed is a static field shared across instances. It is cleared here, and the app's
     * reference to this activity is dropped, as are the static views, bar adapter and tab
     * fragments of this instance (a newer instance's are kept).
     */
    @Override
    protected void onDestroy() {
        // findViewById returns this instance's own view, so the comparison shows whether the
        // statics still point at this activity. If a newer instance has already replaced them,
        // they are left alone.
        if (menuLayout == findViewById(R.id.main_menu)) {
            menuLayout = offlineLayout = null;
            mainBarAdapter = null;
            homeFragment = null;
            classFragment = null;
            myClassFragment = null;
        }
        super.onDestroy();
        resumed = false;
        App.getInstance().detachActivity();
        // These calls run after super.onDestroy, whichever instance owns the static views.
        App.getInstance().releaseResources();
        Beta.unregisterDownloadListener();
    }

    /**
     * 获取首页顶部选择的考试及科目
     */
    public void fetchInterestCourses(int showTag) {
        // When the default preferences hold an App_category JSON, the tabs are built from it at
        // once. Without it, SelectSubjectActivity queries the category and the answer arrives
        // later as message 1824. In both branches the method returns before the request below.
        if (!"1218".contains(",")) {
            String categoryJson = new AppPreferences(mContext, null, Context.MODE_PRIVATE).getString("App_category", null);
            if (TextUtils.isEmpty(categoryJson)) {
                // The result of this query comes back as message 1824 in onHandlerMessage, which
                // opens showTag from lastLaunchTag.
                lastLaunchTag = showTag;
                SelectSubjectActivity.queryCategory(mContext, mHandler, "1218");
            } else {
                homeSelectCourse = new Gson().fromJson(categoryJson, HomeSelectCourse.class);
                applyCourseTabs(showTag);
            }
            return;
        }
        // The request carries the session id, uid and market. showTag reaches
        // onInterestCoursesResponse through the lambda.
        Map<String, String> params = new HashMap<>();
        params.put("sessionid", App.getUser(mContext).getSessionid());
        params.put("uid", App.getUser(mContext).getUid());
        params.put("market", App.market);

        // The loading indicator stays up until onInterestCoursesResponse or onInterestCoursesError
        // hides it.
        showLoading(false);

        HttpUtil.request(mContext, requestTag, App.baseUrl + "/exam/findUserInterestCourse",
                "【首页】第四步_获取首页顶部选择的考试及科目", params,
                response -> onInterestCoursesResponse(showTag, response), e -> onInterestCoursesError(e));
    }

    /**
     * A non-zero errcode leaves the course data and the tabs unchanged. A JSONException is only
     * printed.
     */
    private void onInterestCoursesResponse(int showTag, String response) {
        hideLoading();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optInt("errcode") == 0) {
                JSONArray courseArray = jsonObject.optJSONArray("courseList");
                boolean categoryMatched = true;
                if (courseArray.length() > 0) {
                    for (int i = 0; i < courseArray.length(); i++) {
                        JSONObject course = courseArray.getJSONObject(i);
                        String id = course.optString("id");
                        // Membership flags follow only the entry whose id equals App's current
                        // course id and which has an isMember field. isMember 1 sets App.isMember
                        // and stores that id; any other value clears both. Entries for other
                        // courses, or without the field, leave the flags as they were.
                        if (App.getInstance().currentCourse != null
                                && !TextUtils.isEmpty(App.getInstance().currentCourse.getId())
                                && id.equals(App.getInstance().currentCourse.getId())
                                && course.has("isMember")) {
                            if (course.optString("isMember").equals("1")) {
                                App.isMember = true;
                                App.memberCourseId = id;
                            } else {
                                App.isMember = false;
                                App.memberCourseId = "";
                            }
                        }
                    }
                }
                JSONObject interestExam = jsonObject.optJSONObject("interestExam");
                // homeSelectCourse is rebuilt from interestExam. isShowUnit comes from the top
                // level of the response, not from interestExam.
                homeSelectCourse = new Gson().fromJson(interestExam.toString(), HomeSelectCourse.class);
                homeSelectCourse.setIsShowUnit(jsonObject.optInt("isShowUnit"));
                JSONArray tabbarArray = jsonObject.optJSONArray("appTabbarList");
                // A missing or empty appTabbarList leaves mainBarList and interestExam's own tab
                // list untouched. A non-empty one rebuilds mainBarList and sets it on
                // homeSelectCourse.
                if (tabbarArray != null && tabbarArray.length() > 0) {
                    mainBarList.clear();
                    for (int i = 0; i < tabbarArray.length(); i++) {
                        MainBarList barItem = new Gson().fromJson(tabbarArray.opt(i).toString(), MainBarList.class);
                        mainBarList.add(barItem);
                    }
                    homeSelectCourse.setAppTabbarList(mainBarList);
                }
                if ("1218".contains(",")) {
                    // 当前考试是否在支持的考试分类中
                    String categoryId = String.valueOf(homeSelectCourse.getCategoryId());
                    String[] categoryIds = "1218".split(",");
                    categoryMatched = categoryIds.length == 0;
                    for (String supportedId : categoryIds) {
                        if (supportedId.equals(categoryId)) {
                            categoryMatched = true;
                            break;
                        }
                    }
                }
                if (!categoryMatched && "1218".contains(",")) {
                    Intent intent = new Intent(mContext, SelectExaminActivity.class);
                    startActivity("com.bkquestionbank".equals(BuildConfig.APPLICATION_ID)
                            ? new Intent(mContext, SelectExaminTwoActivity.class) : intent);
                    return;
                }
                // Posting to the handler makes tab building run after this callback has returned.
                mHandler.post(() -> applyCourseTabs(showTag));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onInterestCoursesError(VolleyError e) {
        hideLoading();
        // There is no retry here: showTag is dropped and the bar stays as it was.
        showToast(R.string.network_error);
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        switch (msg.what) {
            // Message 1824 caches the category in the default preferences under App_category and
            // then builds the tabs. A saved lastLaunchTag, if one exists, takes priority and is
            // used only once before being reset to -1. Otherwise tab 1 is used.
            case 1824:
                // A message with no obj is ignored, which leaves lastLaunchTag set for a later
                // answer.
                if (msg.obj != null) {
                    homeSelectCourse = (HomeSelectCourse) msg.obj;
                    AppPreferences.Editor mainEditor = configPrefs.edit();
                    String jsonObj = new Gson().toJson(homeSelectCourse);
                    mainEditor.putString("App_category", jsonObj);
                    mainEditor.apply();

                    if (lastLaunchTag != -1) {
                        // The waiting tab passes pendingCourseId, so a deep-linked course can be
                        // selected. The fallback passes "0" through applyCourseTabs, which selects
                        // the first course.
                        loadTabsForCourse(lastLaunchTag, pendingCourseId);
                        lastLaunchTag = -1;
                    } else {
                        applyCourseTabs(1);
                    }
                }
                break;
            default:
                super.onHandlerMessage(msg);
                break;
        }
    }

    /**
     * Posts one ad event for the given ad id and page type, using the caller's tag as the request
     * tag. Only a network failure is visible to the user, as a toast.
     */
    public static void recordAdEvent(String adId, String event, String positionId, Context mContext, String tag) {
        Map<String, String> params = new HashMap<>(16);
        params.put("market", App.market);
        params.put("uid", App.getUser(mContext).getUid());
        params.put("id", adId);
        params.put("event", event);
        params.put("pageType", positionId);

        HttpUtil.request(mContext, tag, App.baseUrl + "/userInfo/addAdRecord", "添加广告记录", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            jsonObject.optInt("errcode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, e -> onRecordAdError(mContext, e));
    }

    private static void onRecordAdError(Context mContext, VolleyError e) {
        Toast toast = CustomToast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * 获取广告列表
     */
    public static void loadAdList(String type, String categoryId, String courseId, String version, String pageType, Context mContext) {
        // The page name for pageType serves both as the request tag and as the isTabEnabled key.
        String tag = AdPageUtil.getPageName(pageType);
        Map<String, String> params = new HashMap<>(16);
        params.put("type", type);
        params.put("market", App.market);
        params.put("categoryid", categoryId);
        params.put("courseid", courseId);
        params.put("uid", App.getUser(mContext).getUid());
        params.put("version", version);
        params.put("pageType", pageType);
        // A pending ad change forces one request with isChange 1 and clears App.adChanged, leaving
        // the page's flag untouched. Otherwise a page requests only while its flag is set, so it
        // asks once until App.resetTabFlags restores the flags. A page name missing from
        // tabEnabled makes no request.
        if (App.adChanged) {
            params.put("isChange", "1");
            App.adChanged = false;
        } else {
            if (!isTabEnabled(tag)) {
                return;
            } else {
                params.put("isChange", "0");
            }
        }
        HttpUtil.request(mContext, tag, App.baseUrl + "/userInfo/getAdList", "【首页】获取广告列表", params,
                response -> onAdListResponse(mContext, response), e -> onAdListError(mContext, e));
    }

    /**
     * The whole response is also mapped to ADMData. A dialog appears only when errcode is 0 and
     * the list has entries.
     */
    private static void onAdListResponse(Context mContext, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int errCode = jsonObject.optInt("errcode");
            if (errCode == 0) {
                ADMData admData = new Gson().fromJson(response, ADMData.class);
                if (admData != null && admData.getList().size() > 0) {
                    showAdDialog(admData.getList(), mContext);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void onAdListError(Context mContext, VolleyError e) {
        Toast toast=CustomToast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /***
     * 查询当前考试分类是否有学校或者班级
     */
    public void queryClassTabbar(final String categoryId) {
        // onResume calls this with the pending category's id when App.pendingTab is 9527. The
        // reply goes to onClassTabbarResult.
        Map<String, String> params = new HashMap<>();
        params.put("market", App.market);
        params.put("categoryId", categoryId);

        showLoading(false);

        HttpUtil.request(mContext, requestTag, App.baseUrl + "/exam/findClassTabbar", "【首页】获取该考试是否有班级", params, response -> onClassTabbarResult(categoryId, response), e -> onClassTabbarError(e));
    }

    /**
     * 查询考试是否有班级接口
     */
    private void onClassTabbarResult(final String categoryId, String response) {
        hideLoading();
        try {
            JSONObject jsonObject = new JSONObject(response);
            int errorCode = jsonObject.optInt("errcode");
            if (errorCode == 0) {
                // If errcode is non-zero or isShow is absent, nothing changes and App.pendingTab
                // keeps its value, so onResume queries again on the next resume.
                if (jsonObject.has("isShow")) {
                    if (jsonObject.optString("isShow").equals("1")) {
                        List<HomeSelectCourse.CourseListBean> classList = new ArrayList<>();

                        // isShow 1 with a pending class course opens subject selection with a
                        // one-item list and clears that course. App.pendingTab is kept, so unless
                        // it changes meanwhile, the next resume queries again and, with no course
                        // left, sets it to -1.
                        if (App.pendingClassCourse != null) {
                            classList.add(App.pendingClassCourse);
                            SelectSubjectActivity.start(mContext, classList, categoryId, 0, -2);
                            App.pendingClassCourse = null;
                        } else {
                            App.pendingTab = -1;
                        }
                    } else {

                        // Any other isShow value shows a tip with a customer-service button and
                        // clears App.pendingTab, so the query is not repeated.
                        showTipDialog(null, "暂无班级学习功能模块，如有疑问请联系客服", "联系客服", new TipDialog.OnButtonClickListener() {
                            @Override
                            public void onButtonClick(int tag, View button) {
                                // The chat opens only with a network connection. The uid serves as
                                // both the SDK token and the chat id, with the nickname and
                                // username as profile fields.
                                if (NetworkUtil.isAvailable(MainActivity.this)) {
                                    String uid = App.getUser(mContext).getUid();
                                    Map<String, String> info = new HashMap<>();
                                    info.put("sdk_token", uid);
                                    info.put("nick_name", App.getUser(mContext).getNickname());
                                    info.put("cellphone", App.getUser(mContext).getUsername());
                                    info.put("description", "用户");
                                    UdeskConfig.Builder builder = new UdeskConfig.Builder();
                                    builder.setdefaultUserInfo(info);
                                    UdeskSDKManager.getInstance().entryChat(mContext, builder.build(), uid);
                                } else {
                                    hideLoading();
                                    showToast(R.string.network_error);
                                }
                            }
                        }, "我知道了", new TipDialog.OnButtonClickListener() {
                            @Override
                            public void onButtonClick(int tag, View button) {
                                hideLoading();
                            }
                        });
                        App.pendingTab = -1;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onClassTabbarError(VolleyError e) {
        hideLoading();
        showToast(R.string.network_error);
    }

    /***
     * 查询当前考试分类是否有学校或者班级
     */
    public void queryClassTabbarWithType(final String categoryId, String type) {
        // Same endpoint as queryClassTabbar, plus a type and the user's session. setupMainBar
        // calls it with type 8, and the reply only sets the bar's red dot.
        Map<String, String> params = new HashMap<>();
        params.put("market", App.market);
        params.put("categoryId", categoryId);
        params.put("type", type);
        params.put("uid", App.getUser(mContext).getUid());
        params.put("sessionid", App.getUser(mContext).getSessionid());

        showLoading(false);

        HttpUtil.request(mContext, requestTag, App.baseUrl + "/exam/findClassTabbar", "【首页】获取该考试是否有班级", params, response -> onRedDotResult(response), e -> onRedDotError(e));
    }

    /**
     * 处理功能栏红点
     */
    private void onRedDotResult(String response) {
        hideLoading();
        try {
            JSONObject jsonObject = new JSONObject(response);
            int errorCode = jsonObject.optInt("errcode");
            if (errorCode == 0) {
                // The red dot is on only when redDot is the string 1; a missing field turns it
                // off. The result is also kept in hasRedDot.
                if (jsonObject.has("redDot") && "1".equals(jsonObject.optString("redDot"))) {
                    hasRedDot = true;
                } else {
                    hasRedDot = false;
                }
                if (mainBarAdapter != null) {
                    mainBarAdapter.setRedDot(hasRedDot);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onRedDotError(VolleyError e) {
        hideLoading();
        showToast(R.string.network_error);
    }

    /**
     * Builds a new adapter for the current mainBarList with selectedType highlighted, then
     * requests the red-dot state. An empty or null list only shows a toast and keeps the previous
     * adapter.
     */
    public void setupMainBar(int selectedType, boolean showSortIcon, boolean showLineAhead) {
        if (mainBarList != null && mainBarList.size() > 0) {
            // One column per tab keeps every tab in a single row. For example, 4 tabs give a
            // 4-span grid.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, mainBarList.size());

            mainBarRecycler.setLayoutManager(gridLayoutManager);
            RecyclerView.RecycledViewPool recycledViewPool = mainBarRecycler.getRecycledViewPool();
            // The shared pool keeps up to 10 recycled views of view type 0.
            recycledViewPool.setMaxRecycledViews(0, 10);
            mainBarRecycler.setRecycledViewPool(recycledViewPool);
            // Replacing the static adapter here means the red-dot reply requested just below lands
            // in this new adapter.
            mainBarAdapter = new MainBarAdapter(selectedType, mContext, mainBarList, getTemplateId(), showSortIcon, showLineAhead);
            mainBarRecycler.setAdapter(mainBarAdapter);

            // Each setupMainBar call sends a fresh red-dot request for the current category.
            queryClassTabbarWithType(String.valueOf(homeSelectCourse.getCategoryId()), "8");

            mainBarAdapter.setOnItemClickListener(new MainBarAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Types are numeric strings, parsed on every tap. A tap on the tab that
                    // App.currentTab already holds switches nothing.
                    if (App.currentTab != Integer.valueOf(mainBarList.get(position).getType())) {
                        mainBarAdapter.setSelectedType(Integer.valueOf(mainBarList.get(position).getType()));
                        switchFragment(Integer.valueOf(mainBarList.get(position).getType()));
                    }
                }

                @Override
                public void onItemReselect(View v) {
                    // Reselecting scrolls the shown fragment's home_scrollview to the top.
                    // Fragments without that view are left as they are.
                    MyScrollView scrollView = getSupportFragmentManager()
                            .findFragmentById(R.id.main_content_fl).getView()
                            .findViewById(R.id.home_scrollview);
                    if (scrollView != null) {
                        scrollView.fullScroll(View.FOCUS_UP);
                    }
                }
            });
        } else {
            showToast(R.string.unknown_error);
        }
    }

    /***
     * 初始化首页和精选的功能栏
     */
    public void initMainBar(final int selectedType) {
        // The sort icon and the leading line are both turned off for this bar.
        setupMainBar(selectedType, false, false);
    }

    public MainBarAdapter getMainBarAdapter() {
        return mainBarAdapter;
    }

    /**
     * Without courses, this opens exam selection and returns. That guarantees at least one course
     * for the courseList.get calls below.
     */
    private void loadTabsForCourse(int showTag, String courseId) {
        if (homeSelectCourse == null || ListUtil.isEmpty(homeSelectCourse.getCourseList())) {
            FileLogger.error("VolleyHttpUtil", "-----------homeSelectCourse is null or homeSelectCourse.getCourseList() is null");
            startActivity(new Intent(mContext, SelectExaminActivity.class));
            return;
        }

        // Templates 1, 3 and 4 use fixed tab sets built in place. Any other template, including
        // the 0 from getTemplateId, takes the server's appTabbarList, which may be null.
        switch (getTemplateId()) {
            case 1:
                mainBarList.clear();
                mainBarList.add(new MainBarList(R.drawable.main_homebar_selector1, "练习", 1));
                mainBarList.add(new MainBarList(R.drawable.main_icon_micro_class_selector, "0元课", 14));
                mainBarList.add(new MainBarList(R.drawable.main_mybar_selector1, "我的", 6));
                break;
            case 3:
                mainBarList.clear();
                mainBarList.add(new MainBarList(R.drawable.main_icon_find_selector, "首页", 1));
                mainBarList.add(new MainBarList(R.drawable.main_icon_study_selector, "学习", 15));
                mainBarList.add(new MainBarList(R.drawable.main_icon_hot_sale_selector, "热卖", 4));
                mainBarList.add(new MainBarList(R.drawable.main_icon_my_selector, "我的", 6));
                break;
            case 4:
                mainBarList.clear();
                mainBarList.add(new MainBarList(R.drawable.main_homebar_selector3, "首页", 1));
                mainBarList.add(new MainBarList(R.drawable.main_icon_attend_class_selector, "上课", 20));
                mainBarList.add(new MainBarList(R.drawable.main_icon_tiku_selector, "题库", 19));
                mainBarList.add(new MainBarList(R.drawable.main_icon_gan_huo_selector, "发现", 16));
                mainBarList.add(new MainBarList(R.drawable.main_mybar_selector3, "我的", 6));
                break;
            default:
                mainBarList = homeSelectCourse.getAppTabbarList();
                break;
        }


        //功能栏有可能没获取到
        if (mainBarList == null) {
            // A missing list triggers a refetch with showTag 1, at most twice, since retryCount is
            // not reset in this class. A third miss only shows a toast.
            if (retryCount < 2) {
                fetchInterestCourses(1);
                retryCount++;
            } else {
                showToast(R.string.unknown_error);
            }
            return;
        }
        // 判断当前选中的列表中是否有该项，如果没有就将第一项设置为默认值
        int defaultTab = showTag;
        // An empty list keeps showTag, shows a toast and builds no bar. The course and fragment
        // steps below still run in that case.
        if (mainBarList.size() > 0) {
            // showTag 1 always means the first tab of the bar. Otherwise needReset ends true only
            // when no entry has type showTag. For example, with types 1, 4, 6, showTag 4 is kept
            // but showTag 7 becomes 1.
            if (showTag == 1) {
                defaultTab = Integer.parseInt(mainBarList.get(0).getType());
            } else {
                boolean needReset = false;
                for (int i = 0; i < mainBarList.size(); i++) {
                    if (showTag != Integer.parseInt(mainBarList.get(i).getType())) {
                        needReset = true;
                    } else {
                        needReset = false;
                        break;
                    }
                }
                if (needReset) {
                    defaultTab = Integer.parseInt(mainBarList.get(0).getType());
                }
            }
            initMainBar(defaultTab);
        } else {
            showToast(R.string.unknown_error);
        }
        // App's copy of the course data is refreshed here. Tabs 11 to 14 read their category id
        // from that copy.
        App.getInstance().homeSelectCourse = homeSelectCourse;
        courseList = homeSelectCourse.getCourseList();
        int currentCourseIdx = 0;
        // A courseId of "0" or empty selects index 0, and an id missing from the list also falls
        // back to 0. For example, ids a, b, c with courseId b give index 1.
        if (!"0".equals(courseId) && !TextUtils.isEmpty(courseId)) {
            for (int i = 0; i < courseList.size(); i++) {
                if (courseId.equals(courseList.get(i).getId())) {
                    currentCourseIdx = i;
                    break;
                }
            }
        }
        // currentCourse is mirrored into App so that code outside this class sees the same course.
        currentCourse = courseList.get(currentCourseIdx);
        App.getInstance().currentCourse = currentCourse;

        String userPrefsName = "user_" + App.getUser(mContext).getUid();
        AppPreferences userPrefs = new AppPreferences(mContext, userPrefsName, Context.MODE_PRIVATE);
        String userCourseJson = userPrefs.getString("default_course", null);

        // A saved default_course beats the index choice when its id is still in the list, unless
        // defaultTab is 9528. In that case the saved object itself, not the list entry, becomes
        // current.
        if (!TextUtils.isEmpty(userCourseJson) && defaultTab != 9528) {
            HomeSelectCourse.CourseListBean userCourse = new Gson().fromJson(userCourseJson, HomeSelectCourse.CourseListBean.class);
            for (HomeSelectCourse.CourseListBean newCourseBean : homeSelectCourse.getCourseList()) {
                if (newCourseBean.getId().equals(userCourse.getId())) {
                    App.getInstance().currentCourse = userCourse;
                    currentCourse = userCourse;
                    break;
                }
            }
        }
        // Each listed type opens its own fragment and 9528 opens tab 5. Types 3, 17, 18 and any
        // unlisted type fall back to tab 1. switchFragment may still override the choice with
        // App.pendingTab.
        switch (defaultTab) {
            case 2:
                switchFragment(2);
                break;
            case 4:
                switchFragment(4);
                break;
            case 5:
                switchFragment(5);
                break;
            case 6:
                switchFragment(6);
                break;
            case 7:
                switchFragment(7);
                break;
            case 8:
                switchFragment(8);
                break;
            case 9:
                switchFragment(9);
                break;
            case 10:
                switchFragment(10);
                break;
            case 11:
                switchFragment(11);
                break;
            case 12:
                switchFragment(12);
                break;
            case 13:
                switchFragment(13);
                break;
            case 14:
                switchFragment(14);
                break;
            case 15:
                switchFragment(15);
                break;
            case 16:
                switchFragment(16);
                break;
            case 19:
                switchFragment(19);
                break;
            case 20:
                switchFragment(20);
                break;
            case 9528:
                switchFragment(5);
                break;
            default:
                switchFragment(1);
                break;
        }
        // A pending launch jump runs only for a user whose login_state is true and who is not a
        // visitor. The pending flag is cleared before jumping, so the jump runs once.
        if (LaunchHelper.getInstance().hasPendingJump(MainActivity.this)) {
            if (new AppPreferences(mContext, null, Context.MODE_PRIVATE).getBoolean("login_state", false)) {
                if (!App.isVisitor) {
                    JumpParam jumpParam = LaunchHelper.getInstance().getPendingJump(mContext);
                    if (jumpParam != null) {
                        LaunchHelper.getInstance().setPendingJump(mContext, false);
                        JumpHelper.getInstance().jump(mContext, jumpParam);
                    }
                }
            }
        }
    }

    /**
     * Course id "0" selects the first course, which a saved default_course can still override.
     */
    private void applyCourseTabs(int showTag) {
        loadTabsForCourse(showTag, "0");
    }

    /**
     * Caches the bar and content views. Only the two offline buttons get this activity as their
     * click listener.
     */
    private void bindViews() {
        menuLayout = findViewById(R.id.main_menu);
        mainBarRecycler = findViewById(R.id.mainbar_rv);
        mainContentLayout = findViewById(R.id.main_content_fl);
        offlineLayout = findViewById(R.id.offline_ll);
        homeBarLayout = findViewById(R.id.main_homebar_ll);
        myBarLayout = findViewById(R.id.main_mybar_ll);

        homeBarLayout.setOnClickListener(this);
        myBarLayout.setOnClickListener(this);
    }

    /**
     * A pending App.pendingTab overrides the requested type, and a pending 9528 maps to tab 5. For
     * example, switchFragment(1) with pendingTab 4 opens tab 4, then rebuilds the bar with 4
     * selected and clears pendingTab.
     */
    public void switchFragment(int type) {
        int pendingType = App.pendingTab != -1 ? App.pendingTab : type;
        int targetType = App.pendingTab == 9528 ? 5 : pendingType;
        // One transaction per call, committed at the end even when no case added a replace, as for
        // tab 3 or an unlisted type.
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();

        switch (targetType) {
            // Only template 1 and the default home fragment receive currentCourse as JSON
            // arguments; templates 3 and 4 get none.
            case 1: {
                App.currentTab = 1;
                Bundle bundle = new Bundle();
                bundle.putString("courseListBean", new Gson().toJson(currentCourse));
                if (getTemplateId() == 1) {
                    moduleHomeFragment = new ModuleHomeFragment1();
                    moduleHomeFragment.setArguments(bundle);
                    // The replace runs while the last argument is evaluated. VdsAgent then
                    // receives the transaction, the container, the fragment and that result; the
                    // same pattern repeats in every case.
                    VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, moduleHomeFragment,
                            beginTransaction.replace(R.id.main_content_fl, moduleHomeFragment));
                } else if (getTemplateId() == 3) {
                    FindFragment findFragment = new FindFragment();
                    VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, findFragment,
                            beginTransaction.replace(R.id.main_content_fl, findFragment));
                } else if (getTemplateId() == 4) {
                    HomeFragmentTwo homeFragmentTwo = new HomeFragmentTwo();
                    VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, homeFragmentTwo,
                            beginTransaction.replace(R.id.main_content_fl, homeFragmentTwo));
                } else {
                    homeFragment = new HomeFragment();
                    homeFragment.setArguments(bundle);
                    VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, homeFragment,
                            beginTransaction.replace(R.id.main_content_fl, homeFragment));
                }
                //离线状态下选中“首页”
                if (App.isOffline) {
                    setSelectedTab(R.id.main_homebar_ll, R.id.main_homebar_iv, R.id.main_homebar_tv);
                }
                break;
            }
            case 2: {
                App.currentTab = 2;
                classFragment = new ClassFragment();
                Bundle bundle = new Bundle();
                // isClass is read from the intent that started this activity and defaults to 0.
                bundle.putInt("isClass", getIntent().getIntExtra("isClass", 0));
                classFragment.setArguments(bundle);
                VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, classFragment,
                        beginTransaction.replace(R.id.main_content_fl, classFragment));
                break;
            }
            // Tab 3 starts a separate activity with the category id. App.currentTab and the
            // content frame stay unchanged.
            case 3:
                startActivity(new Intent(this, FreeCollarActivity.class).putExtra("categoryId", homeSelectCourse.getCategoryId()));
                break;
            case 4: {
                App.currentTab = 4;
                Bundle bundle = new Bundle();
                // A pending App.targetCourseId is handed over once and reset to -1.
                if (App.targetCourseId != -1) {
                    bundle.putInt("courseId", App.targetCourseId);
                    App.targetCourseId = -1;
                }
                // The title starts as the literal below and takes the title of the bar entry with
                // type 4 when one exists. Tab 10 uses the same lookup.
                String title = "购买";
                if (mainBarList != null && mainBarList.size() > 0) {
                    for (int i = 0; i < mainBarList.size(); i++) {
                        if (String.valueOf(4).equals(mainBarList.get(i).getType())) {
                            title = mainBarList.get(i).getTitle();
                            break;
                        }
                    }
                }
                bundle.putString("title", title);
                // Templates 1 and 3 each have their own course-list fragment; all other templates
                // share FeaturedCourseFragment.
                if (getTemplateId() == 1) {
                    featuredCourseOneFragment = new FeaturedCourseOneFragment();
                    featuredCourseOneFragment.setArguments(bundle);
                    VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, featuredCourseOneFragment,
                            beginTransaction.replace(R.id.main_content_fl, featuredCourseOneFragment));
                } else if (getTemplateId() == 3) {
                    FeaturedCourseTowFragment featuredCourseTowFragment = new FeaturedCourseTowFragment();
                    featuredCourseTowFragment.setArguments(bundle);
                    VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, featuredCourseTowFragment,
                            beginTransaction.replace(R.id.main_content_fl, featuredCourseTowFragment));
                } else {
                    featuredCourseFragment = new FeaturedCourseFragment();
                    featuredCourseFragment.setArguments(bundle);
                    VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, featuredCourseFragment,
                            beginTransaction.replace(R.id.main_content_fl, featuredCourseFragment));
                }
                break;
            }
            case 5: {
                App.currentTab = 5;
                myClassFragment = new MyClassFragment();
                VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, myClassFragment,
                        beginTransaction.replace(R.id.main_content_fl, myClassFragment));
                break;
            }
            // The profile fragment is chosen by template 1, 3 or 4, then by the classroom app
            // check, and otherwise falls back to MyFragment.
            case 6:
                App.currentTab = 6;
                if (getTemplateId() == 1) {
                    mineFragment = new MineFragment();
                    VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, mineFragment,
                            beginTransaction.replace(R.id.main_content_fl, mineFragment));
                } else if (getTemplateId() == 3) {
                    MTowMineFragment mTowMineFragment = new MTowMineFragment();
                    VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, mTowMineFragment,
                            beginTransaction.replace(R.id.main_content_fl, mTowMineFragment));
                } else if (getTemplateId() == 4) {
                    MyBKTKFragment myBKTKFragment = new MyBKTKFragment();
                    VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, myBKTKFragment,
                            beginTransaction.replace(R.id.main_content_fl, myBKTKFragment));
                } else if (isBkclassroomApp()) {
                    bkktMyFragment = new BkktMyFragment();
                    VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, bkktMyFragment,
                            beginTransaction.replace(R.id.main_content_fl, bkktMyFragment));
                } else {
                    myFragment = new MyFragment();
                    VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, myFragment,
                            beginTransaction.replace(R.id.main_content_fl, myFragment));
                }
                //离线状态下选中“我的”
                if (App.isOffline) {
                    setSelectedTab(R.id.main_mybar_ll, R.id.main_mybar_iv, R.id.main_mybar_tv);
                }
                break;
            case 7: {
                App.currentTab = 7;
                LiveFragmentNew liveFragmentNew = new LiveFragmentNew();
                VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, liveFragmentNew,
                        beginTransaction.replace(R.id.main_content_fl, liveFragmentNew));
                break;
            }
            case 8: {
                App.currentTab = 8;
                MyQuestionsFragment myQuestionsFragment = MyQuestionsFragment.newInstance(false);
                VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, myQuestionsFragment,
                        beginTransaction.replace(R.id.main_content_fl, myQuestionsFragment));
                break;
            }
            case 9: {
                App.currentTab = 9;
                PublicClassFragment publicClassFragment = new PublicClassFragment();
                VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, publicClassFragment,
                        beginTransaction.replace(R.id.main_content_fl, publicClassFragment));
                break;
            }
            // Builds the same fragments and arguments as tab 4, but records 10 in App.currentTab.
            case 10: {
                App.currentTab = 10;
                Bundle bundle = new Bundle();
                if (App.targetCourseId != -1) {
                    bundle.putInt("courseId", App.targetCourseId);
                    App.targetCourseId = -1;
                }
                String title = "购买";
                if (mainBarList != null && mainBarList.size() > 0) {
                    for (int i = 0; i < mainBarList.size(); i++) {
                        if (String.valueOf(4).equals(mainBarList.get(i).getType())) {
                            title = mainBarList.get(i).getTitle();
                            break;
                        }
                    }
                }
                bundle.putString("title", title);
                if (getTemplateId() == 1) {
                    featuredCourseOneFragment = new FeaturedCourseOneFragment();
                    featuredCourseOneFragment.setArguments(bundle);
                    VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, featuredCourseOneFragment,
                            beginTransaction.replace(R.id.main_content_fl, featuredCourseOneFragment));
                } else if (getTemplateId() == 3) {
                    FeaturedCourseTowFragment featuredCourseTowFragment = new FeaturedCourseTowFragment();
                    featuredCourseTowFragment.setArguments(bundle);
                    VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, featuredCourseTowFragment,
                            beginTransaction.replace(R.id.main_content_fl, featuredCourseTowFragment));
                } else {
                    featuredCourseFragment = new FeaturedCourseFragment();
                    featuredCourseFragment.setArguments(bundle);
                    VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, featuredCourseFragment,
                            beginTransaction.replace(R.id.main_content_fl, featuredCourseFragment));
                }
                break;
            }
            case 11: {
                App.currentTab = 11;
                Bundle bundle = new Bundle();
                // targetCourseId is passed as it is, possibly -1, and not reset here. The category
                // id comes from App's course data, not from this class's static field.
                bundle.putInt("courseId", App.targetCourseId);
                bundle.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                HomeVideoModuleFragment homeVideoModuleFragment = new HomeVideoModuleFragment();
                homeVideoModuleFragment.setArguments(bundle);
                VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, homeVideoModuleFragment,
                        beginTransaction.replace(R.id.main_content_fl, homeVideoModuleFragment));
                break;
            }
            case 12: {
                App.currentTab = 12;
                Bundle bundle = new Bundle();
                // Same arguments as tab 11: the unreset target course id and App's category id.
                bundle.putInt("courseId", App.targetCourseId);
                bundle.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                QuestionBankCourseFragment questionBankCourseFragment = new QuestionBankCourseFragment();
                questionBankCourseFragment.setArguments(bundle);
                VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, questionBankCourseFragment,
                        beginTransaction.replace(R.id.main_content_fl, questionBankCourseFragment));
                break;
            }
            case 13: {
                App.currentTab = 13;
                Bundle bundle = new Bundle();
                // Only the category id is passed, taken from App's course data.
                bundle.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                HomeLiveModuleFragment homeLiveModuleFragment = new HomeLiveModuleFragment();
                homeLiveModuleFragment.setArguments(bundle);
                VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, homeLiveModuleFragment,
                        beginTransaction.replace(R.id.main_content_fl, homeLiveModuleFragment));
                break;
            }
            case 14: {
                App.currentTab = 14;
                Bundle bundle = new Bundle();
                bundle.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                HomeMicroClassFragment homeMicroClassFragment = new HomeMicroClassFragment();
                homeMicroClassFragment.setArguments(bundle);
                VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, homeMicroClassFragment,
                        beginTransaction.replace(R.id.main_content_fl, homeMicroClassFragment));
                break;
            }
            case 15: {//学习
                App.currentTab = 15;
                StudyFragment studyFragment = new StudyFragment();
                VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, studyFragment,
                        beginTransaction.replace(R.id.main_content_fl, studyFragment));
                break;
            }
            case 16: {//发现
                App.currentTab = 16;
                DiscoverFragment discoverFragment = new DiscoverFragment();
                VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, discoverFragment,
                        beginTransaction.replace(R.id.main_content_fl, discoverFragment));
                break;
            }
            case 19: {//题库
                App.currentTab = 19;
                QuestionBankFragment questionBankFragment = new QuestionBankFragment();
                VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, questionBankFragment,
                        beginTransaction.replace(R.id.main_content_fl, questionBankFragment));
                break;
            }
            case 20: {//上课
                App.currentTab = 20;
                AttendClassFragment attendClassFragment = new AttendClassFragment();
                VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, attendClassFragment,
                        beginTransaction.replace(R.id.main_content_fl, attendClassFragment));
                break;
            }
            default:
                break;
        }
        beginTransaction.commit();
        // After the commit, a pending tab also rebuilds the bar with that tab selected. Clearing
        // pendingTab makes the override apply only once.
        if (App.pendingTab != -1) {
            initMainBar(App.pendingTab);
            App.pendingTab = -1;
        }
    }

    /**
     * Together with selectedTabIcon and selectedTabTitle, remembers the highlighted tab so the
     * next setSelectedTab can unselect it.
     */
    private LinearLayout selectedTabLayout;

    /**
     * Moves the selected state from the previously stored views to the views with the given ids.
     * The first call has nothing to unselect.
     */
    public void setSelectedTab(int tabLayoutId, int iconId, int titleId) {
        if (selectedTabLayout != null) {
            selectedTabLayout.setSelected(false);
        }
        if (selectedTabIcon != null) {
            selectedTabIcon.setSelected(false);
        }
        if (selectedTabTitle != null) {
            selectedTabTitle.setSelected(false);
        }
        selectedTabLayout = findViewById(tabLayoutId);
        selectedTabIcon = findViewById(iconId);
        selectedTabTitle = findViewById(titleId);
        selectedTabLayout.setSelected(true);
        selectedTabIcon.setSelected(true);
        selectedTabTitle.setSelected(true);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // The offline home button opens tab 1 and the offline profile button opens tab 6, both
        // still subject to App.pendingTab inside switchFragment.
        if (id == R.id.main_homebar_ll) {
            switchFragment(1);
        } else if (id == R.id.main_mybar_ll) {
            switchFragment(6);
        }
    }

    /**
     * Time of the last back press that showed the exit toast; 0 means none yet.
     */
    private long lastBackPressTime = 0;

    @Override
    public void onResume() {
        super.onResume();
        // resumed is static, so it reflects the last instance to resume or be destroyed.
        resumed = true;

        // pendingTab -1 means nothing is pending. 9527 asks whether the pending category has
        // classes and leaves pendingTab for onClassTabbarResult to clear; with no pending category
        // it does nothing. 9528 stays in place for onNewIntent and switchFragment. Any other value
        // opens that tab.
        if (App.pendingTab != -1) {
            if (App.pendingTab == 9527) {
                if (App.pendingCategory != null && App.pendingCategory.getCategoryId() != null) {
                    queryClassTabbar(App.pendingCategory.getCategoryId());
                }
            } else {
                if (App.pendingTab == 9528) {
                    return;
                }
                switchFragment(App.pendingTab);
                App.pendingTab = -1;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Exit needs two presses within 2000 ms. A press at t=0 shows the toast, a press at t=1500
        // exits, and a press at t=2500 shows the toast again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
            Toast toast = CustomToast.make(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // Exit order: LaunchHelper is notified, then default back handling runs, the playback
            // SDK is released, the app-wide exit runs, and finally finish.
            LaunchHelper.getInstance().onAppExit(mContext);

            super.onBackPressed();
            VodSite.release();
            App.exit();
            finish();
        }
    }

    /**
     * Static so the ad response handler can call it with the caller's context. A null or empty
     * list, or a null context, shows nothing.
     */
    public static void showAdDialog(List<ADMData.ListBean> advertList, Context mContext) {
        if (advertList == null || advertList.size() <= 0 || mContext == null) {
            return;
        }
        //显示广告列表
        AdDialog admDialog = new AdDialog(mContext, advertList);
        admDialog.show();
        VdsAgent.showDialog(admDialog);
    }

    /**
     * Shows a prompt to enable notifications. Before showing it, it reports through homeFragment
     * when the system setting differs from the stored isOpenNoticeAuthority.
     */
    public void showNoticeDialog() {
        // 创建自定义样式dialog 并显示
        final Dialog dialog = new Dialog(mContext, R.style.dialog_style);

        Window window = dialog.getWindow();
        if (window != null) {
            // These window settings come before setContentView at the end, because Android
            // requires requestWindowFeature to be called before content is added.
            window.setGravity(Gravity.CENTER);
            // 设置无标题栏
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 设置背景透明
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
            window.setAttributes(lp);
        }
        // Neither back nor an outside touch closes the dialog; only its two buttons do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View content = LayoutInflater.from(mContext).inflate(R.layout.layout_notification_msg, null);
        // 关闭
        View closeIV = content.findViewById(R.id.close_iv);
        closeIV.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            dialog.dismiss();
            // Only the close button tells LaunchHelper the notice was dismissed; the settings
            // button just dismisses.
            LaunchHelper.getInstance().onNoticeDialogClosed(mContext);
        });
        // 去开启通知
        View goBtn = content.findViewById(R.id.btn_go);
        goBtn.setSelected(true);
        goBtn.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            dialog.dismiss();
            Intent intent = new Intent();
            // Android 8.0 and later open the app's notification settings with the standard package
            // extra. 5.0 to 7.x use the same action with app_package and app_uid extras. Older
            // versions open the app details page instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //8.0及以上
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //5.0以上到8.0以下
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);
            } else {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
        //比对本地存储的开启通知权限的情况
        AppPreferences defaultPrefs = new AppPreferences(mContext, null, Context.MODE_PRIVATE);
        String isOpenNoticeAuthority = defaultPrefs.getString("isOpenNoticeAuthority", "");
        // Stored 0 with notifications on reports 1. Stored 1 with notifications off reports 0. An
        // empty stored value reports nothing, and so do matching states.
        if (isNotificationEnabled(MainActivity.this) && !TextUtils.isEmpty(isOpenNoticeAuthority)) {
            if ("0".equals(isOpenNoticeAuthority)) {
                //开启通知权限
                homeFragment.reportNoticeAuthority("1");
            }
        } else {
            if ("1".equals(isOpenNoticeAuthority)) {
                //关闭通知权限
                homeFragment.reportNoticeAuthority("0");
            }
        }

        dialog.setContentView(content);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    public boolean isNotificationEnabled(Context context) {
        try {
            // Any exception from the compat check is treated as notifications being off.
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取当前考试的首页模板，无考试信息时为 0
     */
    public static int getTemplateId() {
        // A null homeSelectCourse is replaced by an empty object with template 0. Callers that
        // later test it for null then find an object without courses.
        if (homeSelectCourse == null) {
            homeSelectCourse = new HomeSelectCourse();
            homeSelectCourse.setTemplateId(0);
        }
        return homeSelectCourse.getTemplateId();
    }

    private void reportGioMessage() {
        // Sent when App.needBindGio is set, with the device id, uid, package, market, is_visitor 1
        // or 0, and platform 2. The reply is ignored, and failures go to onRequestFailed.
        Map<String, String> params = new HashMap<>(8);
        params.put("phone_uuid", App.getPhoneUuid(mContext));
        params.put("userid", App.getUser(mContext).getUid());
        params.put("package_name", BuildConfig.APPLICATION_ID);
        params.put("market", App.market);
        params.put("is_visitor", App.isVisitor ? "1" : "0");
        params.put("platform", "2");
        HttpUtil.request(mContext, requestTag, App.baseUrl + "/index/addGIOMsg", "添加gio绑定信息", params,
                response -> { }, e -> onRequestFailed());
    }

}
