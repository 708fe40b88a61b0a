/*
 * Robolectric tests of the main screen's network traffic against a BackendStub listening on the
 * port from base_url. setUp resets the app's static state, signs in user 10001, starts the stub
 * and attaches a listener to the app-wide Volley queue. That listener records each queued and each
 * finished request as "url?body". The tests check those lists, the requests and records kept by
 * the stub, and the stored preferences, dialogs, toasts and started activities. They use
 * Fixtures.await to run the main looper until replies have been handled.
 */
package com.prisavan;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.udesk.UdeskSDKManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.bkquestionbank_teacher.R;
import com.google.gson.Gson;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.fragments.FeaturedCourseFragment;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.stub.BackendStub;
import com.prisavan.utils.HttpUtil;
import com.prisavan.view.TipDialog;

import dialog.AdDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetworkRequestsTest {
    /**
     * A new stub for each test, stopped in tearDown; some tests stop it early so that later
     * requests fail.
     */
    private BackendStub server;
    // "url?form" of each request the app queued, and of each whose answer the app has handled
    private final List<String> sent = new CopyOnWriteArrayList<>(), done = new CopyOnWriteArrayList<>();
    /**
     * The listener sees every request on the shared queue, including ones from other screens
     * started in the same test.
     */
    private final RequestQueue.RequestEventListener spy = (r, e) -> {
        if (e == RequestQueue.RequestEvent.REQUEST_QUEUED) sent.add(form(r));
        if (e == RequestQueue.RequestEvent.REQUEST_FINISHED) done.add(form(r));
    };

    private static String form(Request<?> r) {
        try {
            byte[] body = r.getBody();
            // getBody form-encodes the params, so a body reads like "pageType=1&..."; a null body
            // gives just "url?".
            return r.getUrl() + "?" + (body == null ? "" : new String(body, UTF_8));
        } catch (AuthFailureError e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Plain substring match: "pageType=1&" matches pageType 1 but not "pageType=10&", because the
     * & must follow the 1.
     */
    private static long count(List<String> list, String part) {
        return list.stream().filter(s -> s.contains(part)).count();
    }

    @Before
    public void setUp() {
        // Static fields keep their values between tests in the same JVM.
        Fixtures.reset();
        Fixtures.signIn();
        server = Fixtures.server();
        // The queue is the one from HttpUtil, which outlives each test, so the listener must be
        // removed again in tearDown.
        HttpUtil.getQueue(Fixtures.app()).addRequestEventListener(spy);
    }

    @After
    public void tearDown() {
        HttpUtil.getQueue(Fixtures.app()).removeRequestEventListener(spy);
        server.stop();
    }

    private static ActivityController<MainActivity> start(Intent intent) {
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static ActivityController<MainActivity> start() {
        // A main screen opened with category 1218 using template 0.
        return start(Fixtures.mainIntent(Fixtures.category(0)));
    }

    private static Intent bare() {
        // No homeSelectCourse extra, so the screen must use the cached category or query one.
        return new Intent(Fixtures.app(), MainActivity.class);
    }

    private static RecyclerView bar(ActivityController<MainActivity> c) {
        return c.get().findViewById(R.id.mainbar_rv);
    }

    /**
     * A deep link with no cached category makes the screen query category 1218, keep tab 4 and
     * course 102, and cache the result under App_category. A second bare start reuses that cache.
     * A failed query leaves nothing shown or cached.
     */
    @Test
    public void categoryIsQueriedCachedAndReused() {
        // a deep link before any category is cached: tab and course are kept for the queried tabs
        ActivityController<MainActivity> c = start(bare().putExtra("showtag", 4).putExtra("categoryId", "1218").putExtra("courseId", "102"));
        RecyclerView bar = bar(c);
        // The tab bar gets its adapter only once the category reply has been handled.
        Fixtures.await(() -> bar.getAdapter() != null);
        assertEquals(FeaturedCourseFragment.class, Fixtures.page(c.get()).getClass());
        assertEquals("102", MainActivity.currentCourse.getId());
        // The stub's category has four tabs.
        assertEquals(4, bar.getAdapter().getItemCount());
        assertEquals("1218", new Gson().fromJson(Fixtures.prefs().getString("App_category", ""), HomeSelectCourse.class).getCategoryId());
        // This second start reads the cached App_category, so it makes no new category query.
        assertEquals(4, bar(start(bare())).getAdapter().getItemCount());
        // Each of the two screens asks for the class tab bar, but queryCategory went out only
        // once.
        Fixtures.await(() -> count(server.requests, "/exam/findClassTabbar") == 2);
        assertEquals(1, count(server.requests, "/exam/queryCategory"));

        List<String> answers = new ArrayList<>();
        // An unknown category id makes the handler receive a single message: what 1824 with a null
        // obj.
        SelectSubjectActivity.queryCategory(Fixtures.app(), new Handler(Looper.getMainLooper(), m -> answers.add(m.what + " " + m.obj)), "9999");
        Fixtures.await(() -> answers.equals(List.of("1824 null")));

        Fixtures.prefs().edit().remove("App_category").apply();
        server.stop();
        RecyclerView none = bar(start(bare()));
        // This is the third queryCategory to finish: the first screen's, the 9999 query, and this
        // failed one.
        Fixtures.await(() -> count(done, "/exam/queryCategory") == 3);
        // Runs any work still posted on the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // After the failed query the bar has no adapter and no category has been saved.
        assertNull(none.getAdapter());
        assertNull(Fixtures.prefs().getString("App_category", null));
    }

    // -1 while the bar waits for a layout
    private static int dot(RecyclerView bar, int position) {
        // The holder is null until the bar has laid out that position.
        RecyclerView.ViewHolder item = bar.findViewHolderForAdapterPosition(position);
        return item == null ? -1 : item.itemView.findViewById(R.id.bar_red_dot).getVisibility();
    }

    /**
     * User 10001 sees the red dot on the fourth tab (我的) and not on the first; user 10002 sees
     * none.
     */
    @Test
    public void redDotShowsOnMineForRedDotUser() {
        RecyclerView bar = bar(start());
        Fixtures.await(() -> count(done, "/exam/findClassTabbar") == 1 && dot(bar, 3) == View.VISIBLE);
        assertEquals(View.GONE, dot(bar, 0));

        // Only the stored user changes, to uid 10002, so the next request is made for that user.
        Fixtures.prefs().edit().putString("user", "{\"uid\":\"10002\"}").apply();
        RecyclerView other = bar(start());
        // Waiting until the dot reads other than -1 makes sure the item is laid out before the
        // GONE check.
        Fixtures.await(() -> count(done, "/exam/findClassTabbar") == 2 && dot(other, 3) != -1);
        assertEquals(View.GONE, dot(other, 3));
    }

    /**
     * A pending class check opens SelectSubjectActivity when the category has classes. For 1219 it
     * shows a TipDialog instead. The tip's left button opens customer service with the user's
     * details; the right button only closes it.
     */
    @Test
    public void classCheckOpensClassCourseOrTipsWithCustomerService() {
        ActivityController<MainActivity> c = start();
        // The pending values are acted on by the next resume, which pause().resume() triggers.
        App.pendingTab = 9527;
        App.pendingCategory = new Gson().fromJson(Fixtures.category(0), HomeSelectCourse.class);
        App.pendingClassCourse = App.pendingCategory.getCourseList().get(1);
        c.pause().resume();
        // pendingClassCourse is cleared once the check has been handled.
        Fixtures.await(() -> App.pendingClassCourse == null);
        Intent next = Fixtures.nextStarted(c.get());
        assertEquals(SelectSubjectActivity.class.getName(), next.getComponent().getClassName());
        // Only the pending course, 102 at index 1, is passed on as the courseList JSON.
        assertEquals("[{\"id\":\"102\",\"name\":\"中学教师资格\"}]", next.getStringExtra("courseList"));

        // 1219: a category without classes
        App.pendingCategory = new Gson().fromJson("{\"categoryId\":\"1219\"}", HomeSelectCourse.class);
        // Cleared so only the clicks in this loop can set a token.
        UdeskSDKManager.lastToken = null;
        // Right button first, then left, each on a freshly shown tip.
        for (int button : new int[] {R.id.tip_right, R.id.tip_left}) {
            App.pendingTab = 9527;
            c.pause().resume();
            // pendingTab goes back to -1 once the check has run.
            Fixtures.await(() -> App.pendingTab == -1);
            Dialog tip = ShadowDialog.getLatestDialog();
            assertTrue(tip instanceof TipDialog && tip.isShowing());
            tip.findViewById(button).performClick();
            assertFalse(tip.isShowing());
            // Only the left button sets the customer-service token.
            assertEquals(button == R.id.tip_left, UdeskSDKManager.lastToken != null);
        }
        // The token is the uid, and the nickname and the username (as cellphone) come from the
        // user stored by signIn.
        assertEquals("10001", UdeskSDKManager.lastToken);
        assertEquals("测试老师", UdeskSDKManager.lastInfo.get("nick_name"));
        assertEquals("13800000000", UdeskSDKManager.lastInfo.get("cellphone"));
    }

    /** The main screen as a first run opens it: the subject list queried, 中学教师资格 picked. */
    private static ActivityController<MainActivity> startPicked() {
        SelectSubjectActivity screen = Robolectric.buildActivity(SelectSubjectActivity.class).setup().get();
        LinearLayout list = screen.findViewById(R.id.subject_list);
        // Two subjects arrive from the stub once the query is answered.
        Fixtures.await(() -> list.getChildCount() == 2);
        // Index 1 is 中学教师资格, the course with id 102.
        list.getChildAt(1).performClick();
        // The main screen is started with the intent that the subject screen launched.
        return start(Fixtures.nextStarted(screen));
    }

    /**
     * Page ads for pageType 1 are asked once per showing: a plain resume asks nothing, while
     * resetTabFlags or adChanged asks again. Tapping the ad in the dialog records event "2",
     * closes the dialog and jumps to course 102's page.
     */
    @Test
    public void pageAdsAskedOncePerPageShownAndTapped() {
        ActivityController<MainActivity> c = startPicked();
        assertEquals(1, count(sent, "pageType=1&"));
        c.pause().resume();
        // A plain resume does not ask again.
        assertEquals(1, count(sent, "pageType=1&"));
        App.resetTabFlags = true;
        c.pause().resume();
        // With resetTabFlags set, the next resume asks again, bringing the count to 2.
        assertEquals(2, count(sent, "pageType=1&"));
        App.adChanged = true;
        c.pause().resume();
        // adChanged adds a third pageType 1 request, this time carrying isChange=1.
        assertEquals(1, count(sent, "isChange=1&"));
        // All three replies are handled and one of them brought up an AdDialog.
        Fixtures.await(() -> count(done, "pageType=1&") == 3 && ShadowDialog.getLatestDialog() instanceof AdDialog);

        Dialog ad = ShadowDialog.getLatestDialog();
        ViewPager pager = ad.findViewById(R.id.ad_pager);
        assertEquals(1, pager.getAdapter().getCount());
        // Down and up at the same point (5,5) with no move in between counts as a tap on page 0.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        // The jump is posted to the main looper, so the started activity shows up only after the
        // looper runs.
        Fixtures.await(() -> server.adRecords.size() == 1 && shadowOf(c.get()).peekNextStartedActivity() != null);
        assertEquals("a3", server.adRecords.get(0).get("id"));
        assertEquals("2", server.adRecords.get(0).get("event"));
        assertFalse(ad.isShowing());
        // The jump's intent is delivered back to the running main screen as a new intent.
        c.pause().newIntent(Fixtures.nextStarted(c.get())).resume();
        // Waiting until every queued request has been answered before reading the page.
        Fixtures.await(() -> done.size() == sent.size());
        Fragment page = Fixtures.page(c.get());
        assertEquals(FeaturedCourseFragment.class, page.getClass());
        assertEquals(102, page.getArguments().getInt("courseId"));
    }

    @Test
    public void startBindsGioAndNoticeDialogReportsChangedAuthority() {
        // A stored "0" does not match the enabled notification state, so the start reports "1".
        Fixtures.prefs().edit().putString("isOpenNoticeAuthority", "0").apply();
        ActivityController<MainActivity> c = start();
        // The user binding is sent once, and the new authority is saved after the report.
        Fixtures.await(() -> server.gioBindings.size() == 1 && "1".equals(Fixtures.prefs().getString("isOpenNoticeAuthority", "")));
        assertEquals("10001", server.gioBindings.get(0).get("userid"));
        assertEquals("com.bkquestionbank_teacher", server.gioBindings.get(0).get("package_name"));
        assertEquals("1", server.noticeStates.get("10001"));

        NotificationManager nm = Fixtures.app().getSystemService(NotificationManager.class);
        // Turning notifications off makes the next resume report "0".
        shadowOf(nm).setNotificationsEnabled(false);
        c.pause().resume();
        Fixtures.await(() -> "0".equals(Fixtures.prefs().getString("isOpenNoticeAuthority", "")));
        assertEquals("0", server.noticeStates.get("10001"));

        // With the stub down and notifications back on, the third report fails, so the stored
        // value stays "0".
        server.stop();
        shadowOf(nm).setNotificationsEnabled(true);
        c.pause().resume();
        Fixtures.await(() -> count(done, "/userInfo/updateNoticeAuthority") == 3);
        assertEquals("0", Fixtures.prefs().getString("isOpenNoticeAuthority", ""));
    }

    /**
     * The splash ads from the stub are stored under boot_ad in their order, a1 then a2.
     */
    @Test
    public void splashAdsKeptAsBootAd() {
        start();
        Fixtures.await(() -> Fixtures.prefs().getString("boot_ad", null) != null);
        List<ADMData.ListBean> boot = new Gson().fromJson(Fixtures.prefs().getString("boot_ad", null), ADMData.class).getList();
        assertEquals(2, boot.size());
        assertEquals("a1", boot.get(0).getId());
        assertEquals("a2", boot.get(1).getId());
    }

    @Test
    public void networkFailureToastsAndHidesLoading() {
        ActivityController<MainActivity> c = start();
        // A snapshot of the startup requests, so the failure below involves only the new request.
        List<String> started = new ArrayList<>(sent);
        Fixtures.await(() -> done.containsAll(started));
        server.stop();
        // The pending category check sends a request while showing a ProgressDialog.
        App.pendingTab = 9527;
        App.pendingCategory = new Gson().fromJson(Fixtures.category(0), HomeSelectCourse.class);
        c.pause().resume();
        Dialog loading = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).findFirst().get();
        assertTrue(loading.isShowing());
        // No toast appears before the failure arrives.
        assertNull(ShadowToast.getTextOfLatestToast());
        Fixtures.await(() -> c.get().getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        // The error handling both shows network_error and closes the loading dialog.
        assertFalse(loading.isShowing());
    }
}
