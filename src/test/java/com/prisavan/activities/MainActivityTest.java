/*
 * Robolectric tests for MainActivity. They check the bottom bar it builds for each template, which
 * page each tab type opens, and how the start tab and course are chosen. They also cover the
 * offline bar, pending tabs and jumps, the double-back exit and the notification notice dialog.
 * Every test begins with Fixtures.reset() and launches through start(), which keeps the activity's
 * controller so later steps can pause, resume or deliver a new intent to that same instance.
 * Static app state such as App.pendingTab, App.isVisitor and MainActivity.currentCourse is set or
 * read directly between launches.
 */
package com.prisavan.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bkquestionbank_teacher.R;
import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.Fixtures;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.fragments.*;
import com.prisavan.fragments.bktk_module.*;
import com.prisavan.fragments.module.*;
import com.prisavan.fragments.module2.*;

import helper.LaunchHelper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Category JSON for template 0; the offline test parses it with Gson into a HomeSelectCourse.
     */
    private static final String C0 = Fixtures.category(0);
    /**
     * Controller of the most recent start(); each start replaces it, so pause, resume and
     * newIntent calls act on the last activity launched.
     */
    private ActivityController<MainActivity> ctl;

    @Before
    public void setUp() {
        Fixtures.reset();
    }

    private MainActivity start(Intent intent) {
        // setup() drives the activity through create, start and resume before the test inspects
        // it.
        ctl = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return ctl.get();
    }

    /**
     * The template number is turned into category JSON by Fixtures.category and then wrapped in
     * the main intent.
     */
    private MainActivity start(int template) {
        return start(Fixtures.mainIntent(Fixtures.category(template)));
    }

    private static void idle() {
        // Advances the paused main looper by 100 ms of fake time so that work posted by the
        // activity runs before assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void shows(Class<?> c, MainActivity a) {
        // Compares exact classes, so a subclass of the expected page would fail.
        assertEquals(c, Fixtures.page(a).getClass());
    }

    private static ViewGroup bar(MainActivity a) {
        // Idles before the lookup so that posted bar updates, such as selection changes, have run
        // before children are counted or inspected.
        idle();
        return a.findViewById(R.id.mainbar_rv);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static Dialog notice() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Counts as the notice only when the latest dialog is showing and contains close_iv; null
        // otherwise, so assertNull(notice()) means no notice is up.
        return d != null && d.isShowing() && d.findViewById(R.id.close_iv) != null ? d : null;
    }

    @Test
    public void tabFlagsAreOneShotAndStartShowsServerBarAndHome() {
        // A known tab title is enabled once and then reads false; "我的" still gets its own first
        // true, and the unknown title "未知" is never enabled.
        assertTrue(MainActivity.isTabEnabled("精选"));
        assertFalse(MainActivity.isTabEnabled("精选"));
        assertTrue(MainActivity.isTabEnabled("我的"));
        assertFalse(MainActivity.isTabEnabled("未知"));
        // Setting App.resetTabFlags re-arms the one-shot flags, so "精选" answers true again.
        App.resetTabFlags = true;
        assertTrue(MainActivity.isTabEnabled("精选"));
        // With no activity started yet, the template id reads 0.
        assertEquals(0, MainActivity.getTemplateId());
        MainActivity a = start(0);
        // Template 0 builds four bar items.
        assertEquals(4, bar(a).getChildCount());
        shows(HomeFragment.class, a);
    }

    @Test
    public void eachTemplateBuildsItsBarAndEachTypeOpensItsPage() {
        // Template 0 uses the default icon for all four of its items.
        int d = R.drawable.main_bar_default_icon;
        // The arrays below are parallel: index i of titles, icons, pages and buy all describe
        // templates[i].
        int[] templates = {0, 1, 3, 4};
        String[][] titles = {{"首页", "精选", "班级", "我的"}, {"练习", "0元课", "我的"}, {"首页", "学习", "热卖", "我的"},
                {"首页", "上课", "题库", "发现", "我的"}};
        int[][] icons = {{d, d, d, d},
                {R.drawable.main_homebar_selector1, R.drawable.main_icon_micro_class_selector, R.drawable.main_mybar_selector1},
                {R.drawable.main_icon_find_selector, R.drawable.main_icon_study_selector, R.drawable.main_icon_hot_sale_selector,
                        R.drawable.main_icon_my_selector},
                {R.drawable.main_homebar_selector3, R.drawable.main_icon_attend_class_selector, R.drawable.main_icon_tiku_selector,
                        R.drawable.main_icon_gan_huo_selector, R.drawable.main_mybar_selector3}};
        // per template: pages of type 1, 4/10, 6 and the purchase page's title
        Class<?>[][] pages = {{HomeFragment.class, FeaturedCourseFragment.class, MyFragment.class},
                {ModuleHomeFragment1.class, FeaturedCourseOneFragment.class, MineFragment.class},
                {FindFragment.class, FeaturedCourseTowFragment.class, MTowMineFragment.class},
                {HomeFragmentTwo.class, FeaturedCourseFragment.class, MyBKTKFragment.class}};
        String[] buy = {"精选", "购买", "热卖", "购买"};
        MainActivity a = null;
        // Each pass launches a fresh activity; when the loop ends, a is the template 4 activity
        // that the later checks reuse.
        for (int i = 0; i < 4; i++) {
            a = start(templates[i]);
            ViewGroup bar = bar(a);
            assertEquals(titles[i].length, bar.getChildCount());
            for (int j = 0; j < titles[i].length; j++) {
                assertEquals(titles[i][j], text(bar.getChildAt(j), R.id.bar_title));
                ImageView icon = bar.getChildAt(j).findViewById(R.id.bar_icon);
                // getCreatedFromResId reports which drawable resource the icon was inflated from.
                assertEquals(icons[i][j], shadowOf(icon.getDrawable()).getCreatedFromResId());
            }
            for (int type : new int[] {1, 4, 10, 6}) {
                a.switchFragment(type);
                Fragment f = Fixtures.page(a);
                // Maps the type to a column of pages: 1 gives 0, 6 gives 2, and both 4 and 10 give
                // 1, so those two types must open the same purchase page.
                int k = type == 1 ? 0 : type == 6 ? 2 : 1;
                assertEquals(pages[i][k], f.getClass());
                if (k == 1) {
                    // Only the purchase page's title differs per template; for example, template 3
                    // expects "热卖".
                    assertEquals(buy[i], text(f.getView(), R.id.page_title));
                }
            }
        }
        // These types are checked only on the template 4 activity left over from the loop, with
        // types[i] expected to open cls[i].
        int[] types = {2, 5, 7, 8, 9, 11, 12, 13, 14, 15, 16, 19, 20};
        Class<?>[] cls = {ClassFragment.class, MyClassFragment.class, LiveFragmentNew.class, MyQuestionsFragment.class,
                PublicClassFragment.class, HomeVideoModuleFragment.class, QuestionBankCourseFragment.class,
                HomeLiveModuleFragment.class, HomeMicroClassFragment.class, StudyFragment.class, DiscoverFragment.class,
                QuestionBankFragment.class, AttendClassFragment.class};
        for (int i = 0; i < types.length; i++) {
            a.switchFragment(types[i]);
            shows(cls[i], a);
        }
        // Type 3 starts FreeCollarActivity with categoryId "1218" instead of swapping the page.
        // App.currentTab keeps 20 from the last switch, and AttendClassFragment stays on screen.
        a.switchFragment(3);
        Intent next = Fixtures.nextStarted(a);
        assertEquals(FreeCollarActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1218", next.getStringExtra("categoryId"));
        assertEquals(20, App.currentTab);
        shows(AttendClassFragment.class, a);
    }

    @Test
    public void tappingBarSwitchesPageAndReselectScrollsToTop() {
        MainActivity a = start(0);
        // Index 1 is "精选" in template 0.
        bar(a).getChildAt(1).performClick();
        shows(FeaturedCourseFragment.class, a);
        ViewGroup bar = bar(a);
        assertTrue(bar.getChildAt(1).isSelected());
        assertFalse(bar.getChildAt(0).isSelected());
        ScrollView sv = Fixtures.page(a).getView().findViewById(R.id.home_scrollview);
        ((TextView) sv.findViewById(R.id.page_args)).setText("行\n".repeat(300));
        // Lets layout run so the scroll view knows its content height.
        idle();
        sv.scrollTo(0, 300);
        assertEquals(300, sv.getScrollY());
        // Tapping the already selected tab again scrolls its page back to the top and keeps the
        // same page.
        bar.getChildAt(1).performClick();
        // One second of fake time lets the smooth scroll be scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        sv.computeScroll(); // the smooth scroll's frame: Robolectric draws no frames
        assertEquals(0, sv.getScrollY());
        shows(FeaturedCourseFragment.class, a);
    }

    @Test
    public void startTabAndCourseComeFromExtrasAndSavedCourse() {
        // the bar is built from the "showtag" extra ("tag" is read into launchTag and never used)
        MainActivity a = start(Fixtures.mainIntent(C0).putExtra("showtag", 9));
        // A showtag of 9 on template 0 falls back to the home page, with bar item 0 selected.
        shows(HomeFragment.class, a);
        assertTrue(bar(a).getChildAt(0).isSelected());
        // With no saved or passed course, the current course is "101".
        assertEquals("101", MainActivity.currentCourse.getId());
        // A showtag of 5 opens MyClassFragment.
        shows(MyClassFragment.class, start(Fixtures.mainIntent(C0).putExtra("showtag", 5)));
        // A saved default_course with a known id (102) is used at the next start.
        Fixtures.userPrefs().edit().putString("default_course", "{\"id\":\"102\",\"name\":\"中学教师资格\"}").apply();
        start(0);
        assertEquals("102", MainActivity.currentCourse.getId());
        // A saved course whose id (999) is not among the known courses is ignored, and 101 is
        // used.
        Fixtures.userPrefs().edit().putString("default_course", "{\"id\":\"999\",\"name\":\"旧\"}").apply();
        start(0);
        assertEquals("101", MainActivity.currentCourse.getId());
        // A courseId extra selects course 102 directly.
        start(Fixtures.mainIntent(C0).putExtra("categoryId", "1218").putExtra("courseId", "102"));
        assertEquals("102", MainActivity.currentCourse.getId());
    }

    @Test
    public void offlineStartShowsOfflineBarOnMinePage() {
        // The offline intent carries only offlineTag, so the course is set on App beforehand.
        App.getInstance().homeSelectCourse = new Gson().fromJson(C0, HomeSelectCourse.class);
        MainActivity a = start(new Intent(Fixtures.app(), MainActivity.class).putExtra("offlineTag", true));
        // The offline bar is shown, and the Mine page opens first.
        assertEquals(View.VISIBLE, a.findViewById(R.id.offline_ll).getVisibility());
        shows(MyFragment.class, a);
        assertTrue(a.findViewById(R.id.main_mybar_iv).isSelected());
        // The offline bar's home and mine items switch the page and move the selection between
        // their icons.
        a.findViewById(R.id.main_homebar_ll).performClick();
        shows(HomeFragment.class, a);
        assertTrue(a.findViewById(R.id.main_homebar_iv).isSelected());
        assertFalse(a.findViewById(R.id.main_mybar_iv).isSelected());
        a.findViewById(R.id.main_mybar_ll).performClick();
        shows(MyFragment.class, a);
        assertTrue(a.findViewById(R.id.main_mybar_iv).isSelected());
        assertFalse(a.findViewById(R.id.main_homebar_iv).isSelected());
    }

    @Test
    public void pendingTabSwitchesOnceOnResumeAnd9528OpensMyClass() {
        MainActivity a = start(0);
        // A pending tab set before resume is applied in onResume and then cleared to -1.
        App.pendingTab = 6;
        ctl.pause().resume();
        shows(MyFragment.class, a);
        assertTrue(bar(a).getChildAt(3).isSelected());
        assertEquals(-1, App.pendingTab);
        // Moves back to the home page so the next switch is visible.
        a.switchFragment(1);
        shows(HomeFragment.class, a);
        // The 9528 path here runs with App_category stored.
        Fixtures.prefs().edit().putString("App_category", C0).apply();
        App.pendingTab = 9528;
        // 9528 delivered through onNewIntent opens MyClassFragment and is cleared afterwards.
        ctl.newIntent(new Intent(Fixtures.app(), MainActivity.class));
        shows(MyClassFragment.class, a);
        assertEquals(-1, App.pendingTab);
        // 9528 is also honoured on a fresh start.
        App.pendingTab = 9528;
        shows(MyClassFragment.class, start(0));
    }

    @Test
    public void secondBackWithinTwoSecondsExits() throws InterruptedException {
        MainActivity a = start(0);
        // The first back press only shows the toast; the activity keeps running, and isLaunched
        // stays true.
        a.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertTrue(MainActivity.isLaunched);
        Thread.sleep(2100); // the app times presses with System.currentTimeMillis
        // After more than two seconds, a press counts as a first press again.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        // A second press within two seconds finishes the activity and clears isLaunched.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertFalse(MainActivity.isLaunched);
    }

    @Test
    public void noticeDialogGoOpensSettingsAndCloseHidesItForTheDay() {
        // The notice dialog is up right after the start.
        MainActivity a = start(0);
        // "Go" dismisses the notice and opens this package's app notification settings.
        notice().findViewById(R.id.btn_go).performClick();
        assertNull(notice());
        Intent next = Fixtures.nextStarted(a);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, next.getAction());
        assertEquals("com.bkquestionbank_teacher", next.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // "Go" does not suppress the notice, so the next start shows it again.
        start(0);
        notice().findViewById(R.id.close_iv).performClick();
        assertNull(notice());
        // After close, the next start shows no notice.
        start(0);
        assertNull(notice());
    }

    @Test
    public void pendingJumpRunsOnceForSignedInNonVisitor() {
        // Stores a jump to page "16" for course 102.
        LaunchHelper.getInstance().storePendingJump(Fixtures.app(), "{\"pageId\":\"16\",\"courseId\":\"102\"}");
        // When not signed in, the pending jump starts nothing.
        assertNull(Fixtures.nextStarted(start(0)));
        Fixtures.signIn();
        // A visitor account does not run the jump either.
        App.isVisitor = true;
        assertNull(Fixtures.nextStarted(start(0)));
        App.isVisitor = false;
        Fixtures.prefs().edit().putString("App_category", C0).apply();
        MainActivity a = start(0);
        // For a signed-in non-visitor, the start relaunches MainActivity carrying the jump.
        Intent next = Fixtures.nextStarted(a);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Delivering that intent to the same activity opens FeaturedCourseFragment with courseId
        // 102 as an int argument.
        ctl.pause().newIntent(next).resume();
        Fragment f = Fixtures.page(a);
        assertEquals(FeaturedCourseFragment.class, f.getClass());
        assertEquals(102, f.getArguments().getInt("courseId"));
        // The jump is consumed, so nothing further is started.
        assertNull(Fixtures.nextStarted(a));
    }
}
