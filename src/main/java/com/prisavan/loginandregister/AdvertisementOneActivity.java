/*
 * Runs a startup ad screen. It reads three things from the launching intent: the ad list, which
 * screen to open next, and an optional selected course. It then shows the ads in a pager and hands
 * off to that next screen through goNext. A skip countdown, driven by one-second handler messages,
 * jumps on its own after about five seconds while canAutoScroll holds. A separate main-thread
 * runnable advances the pager every two seconds when more than one ad remains. Tapping skip or an
 * ad clears canAutoScroll, so a later onResume moves on instead. When
 * MainActivity.isSupportedFlavor is true, only one ad is kept per launch, and the shown index is
 * rotated through preferences.
 */
package com.prisavan.loginandregister;

import adapter.BannerPagerAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prisavan.App;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectExaminActivity;
import com.prisavan.activities.SelectExaminTwoActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.activities.BaseActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.utils.ViewClickListener;
import com.prisavan.utils.AppPreferences;
import com.prisavan.utils.JumpHelper;
import com.prisavan.view.RootAdsViewPager;
import com.bkquestionbank_teacher.BuildConfig;
import com.bkquestionbank_teacher.R;
import com.google.gson.Gson;

import converter.BannerConverter;

import java.util.Calendar;

public class AdvertisementOneActivity extends BaseActivity {
    private TextView skipView;
    /**
     * Instantiated only so that goNext can take its class for the launch intent. It is chosen from
     * the "act" extra in loadIntentData.
     */
    private Activity nextActivity;
    /**
     * Seconds shown on the skip label. The countdown starts at 5, and the tick that finds it at 1
     * jumps instead of decrementing.
     */
    private int time = 5;
    private AppPreferences prefs;
    private AppPreferences.Editor editor;
    /**
     * Read from preferences in initViews. When it is false, tapping an ad goes straight to the
     * next screen rather than opening the ad's target.
     */
    private boolean loginState = false;
    /**
     * Parsed from the "banner" extra. When the rotation in loadIntentData applies, its list is cut
     * down in place to a single entry.
     */
    private ADMData advertisement = null;
    /**
     * 当前轮播位置
     */
    private int curBootPosition;
    private LinearLayout rootads_points;
    private RootAdsViewPager mPager;
    private BannerPagerAdapter mAdapter;
    /**
     * Set only for the "main" target. goNext serializes it back into the outgoing intent under the
     * same key.
     */
    private HomeSelectCourse selectCourse;
    private View defaultAd;
    private View firecontrolAd;
    private TextView adTitle;
    private TextView adContent;

    private ViewClickListener viewClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            // Clearing canAutoScroll stops the countdown from jumping again, and canJump in goNext
            // also guards against a second launch.
            if (view.getId() == R.id.id_jump) {
                //用户启动倒计时页面
                MainActivity.recordAdEvent(advertisement.getList().get(0).getId(), "3", "", context, AdvertisementOneActivity.this.getClass().getSimpleName());
                canAutoScroll = false;
                goNext();
            }
        }
    };
    /**
     * 从preference中读取的课程id
     */
    private String courseId = "";
    /**
     * Written by the pager's touch listener and read by the auto-scroll runnable, which skips its
     * move while this is true.
     */
    private boolean touching = false;
    /**
     * Cleared after the user taps skip or an ad. While it is false, the countdown no longer jumps
     * at 1, and onResume jumps instead.
     */
    private boolean canAutoScroll = true;
    /**
     * Set by the first goNext call, so every later call returns before starting the next screen
     * again.
     */
    private boolean canJump = false;

    //轮播暂停时跳下一页
    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the flag is still true, so the ad stays. After returning from an
        // ad's target screen it is false, so the screen moves on.
        if (!canAutoScroll) {
            goNext();
        }
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Trace: initViews shows "跳过5s" and queues a tick. Ticks at one, two, three and four
            // seconds lower time to 4, 3, 2 and 1, each queuing the next tick. The tick at five
            // seconds finds 1 and calls goNext.
            if (msg.what == 1001) {
                if (time == 1) {
                    if (canAutoScroll) {
                        //状态时跳转主页面
                        goNext();
                    }

                } else {
                    time--;
                    setJumpTime();
                }
            }
            return false;
        }
    });

    /**
     * 主线程handler
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * 自动轮播任务
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Swiping pauses auto-scroll only for the current tick. While the user is touching,
            // the runnable skips the move and tries again on the next tick.
            if (advertisement.getList().size() > 1) {
                if (!touching) {
                    int currentItem = mPager.getCurrentItem();
                    // Moves one page forward with animation. onPageSelected then maps the new
                    // position back to an ad index for the dots.
                    mPager.setCurrentItem(++currentItem, true);
                }
                // Reposts even while touched, so scrolling resumes on the first tick after the
                // finger lifts.
                mainThreadHandler.postDelayed(this, 2000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        initViews();

    }

    private void initViews() {
        // The preferences, editor, pager and dot container must be set before loadIntentData. That
        // method writes the rotation index and may hide the dots or lock the pager.
        prefs = new AppPreferences(context, null, Context.MODE_PRIVATE);
        loginState = prefs.getBoolean("login_state", false);
        curBootPosition = prefs.getInt("CurBootAdPosition", 0);
        editor = prefs.getEditor();
        mAdapter = new BannerPagerAdapter();
        rootads_points = findViewById(R.id.root_ad_pager_indicator);
        mPager = findViewById(R.id.root_ad_pager);
        loadIntentData();
        //App开关开启
        if (App.showBootAd) {
            //获取到广告的数据
            if (advertisement != null && advertisement.getList().size() > 0) {
                App.bootAdShown = true;
                mPager.setAdapter(mAdapter);//设置adapter
                mAdapter.setData(advertisement.getList());
                addIndicatorDots();
                //设置无限轮播
                if (advertisement != null && advertisement.getList().size() > 1) {
                    // Searches down from 1073741823 for the first multiple of the list size. With
                    // 3 ads, 1073741823 itself is a multiple, which is ad 0. With 2 ads the search
                    // settles on 1073741822, also ad 0.
                    for (int i = 1073741823; i > advertisement.getList().size(); i--) {
                        if (i % advertisement.getList().size() == 0) {
                            mPager.setCurrentItem(i);//设置当前位置为int的中间，且为list的整数倍。这样往左、右滑动就是无限的了。
                            break;
                        }
                    }
                } else {
                    mPager.setCurrentItem(0);
                }
            } else {
                // goNext may already have run inside loadIntentData for an empty list, and the
                // canJump guard makes this repeat call return early.
                goNext();
            }
        } else {
            goNext();
        }

        mPager.setOnRootAdsPagerItemClickListener(new RootAdsViewPager.OnPageItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Pager positions are large virtual indexes, and the modulo turns them into list
                // indexes. For example, position 1073741824 with 3 ads gives index 1.
                int index = position % advertisement.getList().size();
                canAutoScroll = false;
                if (!loginState) {
                    goNext();
                } else {
                    if (advertisement != null && advertisement.getList().size() > 0) {
                        ADMData.ListBean advertisementBean = advertisement.getList().get(index);
                        //如果为null跳过广告。
                        if (advertisementBean == null) {
                            return;
                        }
                        MainActivity.recordAdEvent(advertisementBean.getId(), "2", "", context, AdvertisementOneActivity.this.getClass().getSimpleName());
                        ViewPagerBanner banner = BannerConverter.toBanner(advertisementBean);
                        final JumpParam viewPagerSwitchParam = new JumpParam(banner);

                        // The jump is made off the main thread. For page id "16" this screen also
                        // moves on at once. Otherwise it stays until onResume sees canAutoScroll
                        // cleared.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                JumpHelper.getInstance().jump(context, viewPagerSwitchParam);
                            }
                        }).start();

                        if (TextUtils.equals(viewPagerSwitchParam.getPageId(), "16")) {
                            goNext();
                        }
                    }
                }

            }
        });

        mPager.setOnRootAdsViewPagerTouchListener(new RootAdsViewPager.OnTouchStateListener() {
            @Override
            public void onTouchStateChanged(boolean isTouching) {
                touching = isTouching;
            }
        });

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pagerPosition) {
                // Maps the virtual position to an ad index. The size check avoids a modulo by
                // zero.
                int position = advertisement.getList().size() != 0 ? pagerPosition % advertisement.getList().size() : 0;
                updateIndicator(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        defaultAd = findViewById(R.id.default_ad);
        firecontrolAd = findViewById(R.id.bkw_firecontrol_ad);

        skipView = findViewById(R.id.id_jump);
        skipView.setOnClickListener(viewClickListener);
        adTitle = findViewById(R.id.id_tv_title);
        adContent = findViewById(R.id.id_tv_content);
        // Starts the countdown: shows the first label and queues the first one-second tick.
        setJumpTime();
        // setTextContent's result picks which of the two ad layouts is visible, and the other is
        // hidden.
        if (setTextContent()) {
            defaultAd.setVisibility(View.GONE);
            firecontrolAd.setVisibility(View.VISIBLE);
        } else {
            firecontrolAd.setVisibility(View.GONE);
            defaultAd.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 设置不同客户端广告文字
     *
     * @return true 不同客户端 false 默认客户端
     */
    private boolean setTextContent() {
        // Each matching branch builds the text as the current calendar year followed by the
        // advertisement_content string resource.
        String content;
        boolean differentClient = true;
        // The switch key is the application id. This build's id is itself listed as a case, so
        // this always takes the second branch and returns true.
        switch (BuildConfig.APPLICATION_ID) {
            case "cn.yutk_fire": {
                content = Calendar.getInstance().get(Calendar.YEAR) + getResources().getString(R.string.advertisement_content);
                adTitle.setText(getResources().getString(R.string.advertisement_title));
                adContent.setText(content);
                break;
            }
            case "com.cloudquestionbank_junioraccountant":
            case "com.cloudquestionbank_registaccountant":
            case "com.cloudquestionbank_teacher":
            case "com.cloudquestionbank_fund":
            case "com.cloudquestionbank_security":
            case "com.cloudquestionbank_abuilding":
            case "com.cloudquestionbank_erjian":
            case "com.cloudquestionbank_maccounting":
            case "com.cloudquestionbank_meconomist":
            case "com.cloudquestionbank_health":
            case "com.cloudquestionbank_bank":
            case "com.cloudquestionbank_bankrecruit":
            case "com.cloudquestionbank_institute":
            case "com.cloudquestionbank_futures":
            case "com.bkquestionbank_abuilding":
            case "cn.bkw_bank":
            case "com.bkquestionbank_bankrecruit":
            case "cn.bkw_builderstw":
            case "cn.bkw_fund":
            case "cn.bkw_futures":
            case "com.bkquestionbank_institute":
            case "cn.bkw_middle_accounts":
            case "cn.bkw_middle_economists":
            case "cn.bkw_cpa":
            case "cn.bkw_securities":
            case "com.bkquestionbank_teacher":
            case "cn.bkw_fire_control":
            case "cn.bkw_Junior_accountant":
            case "com.tfking_bank":
            case "com.tfking_bankrecruit":
            case "com.tfking_erjian":
            case "com.tfking_fund":
            case "com.tfking_futures":
            case "com.tfking_health":
            case "com.tfking_institute":
            case "com.tfking_junioraccountant":
            case "com.tfking_maccounting":
            case "com.tfking_meconomist":
            case "com.tfking_securities":
            case "com.tfking_teacher":
            case "com.prisavan_registaccountanttfw": {
                content = Calendar.getInstance().get(Calendar.YEAR) + getResources().getString(R.string.advertisement_content);
                adTitle.setText(getResources().getString(R.string.advertisement_title));
                adContent.setText(content);
                break;
            }
            default: {
                // Any application id not listed above keeps the default layout and leaves the
                // title and content views untouched.
                differentClient = false;
            }
        }


        return differentClient;
    }


    /**
     * 取出数据及selectCourse接收
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The "act" extra picks the next screen. A value matching no case leaves nextActivity
            // as it was.
            switch (intent.getStringExtra("act")) {
                case "login":
                    nextActivity = new ChooseLoginModeActivity();
                    break;
                case "selectSubject":
                    nextActivity = new SelectSubjectActivity();
                    break;
                case "selectExamin":
                    nextActivity = new SelectExaminActivity();
                    // This build's application id is not com.bkquestionbank, so this is always false
                    // and SelectExaminActivity is always used.
                    if ("com.bkquestionbank".equals(BuildConfig.APPLICATION_ID)) {
                        nextActivity = new SelectExaminTwoActivity();
                    }
                    break;
                case "main":
                    nextActivity = new MainActivity();
                    // Only the main target reads the serialized course, and an empty string is
                    // treated the same as absent.
                    if (intent.getStringExtra("homeSelectCourse") != null && !intent.getStringExtra("homeSelectCourse").isEmpty()) {
                        selectCourse = new Gson().fromJson(intent.getStringExtra("homeSelectCourse"), HomeSelectCourse.class);
                    }
                    break;
            }
        }
        if (intent != null) {
            // The ad list arrives as JSON in the "banner" extra.
            advertisement = new Gson().fromJson(intent.getStringExtra("banner"), ADMData.class);
            if (advertisement == null || advertisement.getList().size() == 0) {
                goNext();
            } else {
                //只显示一条广告，每次启动按顺序轮换
                if (MainActivity.isSupportedFlavor() && advertisement.getList() != null && advertisement.getList().size() > 0) {
                    // Wraps the saved index. With 3 ads and a stored 3, it resets to 0, shows ad 0
                    // and stores 1 for the next launch.
                    if (curBootPosition > advertisement.getList().size() - 1) {
                        curBootPosition = 0;
                    }
                    ADMData.ListBean bean = advertisement.getList().get(curBootPosition);
                    // Replaces the list contents with the chosen ad. Everything after this sees
                    // one entry: no dots, no auto-scroll, and skip records this ad's id.
                    advertisement.getList().clear();
                    advertisement.getList().add(bean);
                    curBootPosition++;
                    editor.putInt("CurBootAdPosition", curBootPosition);
                    editor.apply();
                    // One ad needs no position dots.
                    rootads_points.setVisibility(View.GONE);
                    //轮播图只有一条数据就禁止滑动
                    if (advertisement.getList().size() == 1) {
                        mPager.setNoScroll(true);
                    }

                }

            }
        }
        // Per-user preferences are opened under a name built from the current user's uid.
        AppPreferences userPrefs = new AppPreferences(context, "user_" + App.getUser(context).getUid(), Context.MODE_PRIVATE);
        String category = prefs.getString("App_category", null);
        //首页已选择 课程
        HomeSelectCourse cachedCourse = null;
        if (!TextUtils.isEmpty(category)) {
            cachedCourse = new Gson().fromJson(category, HomeSelectCourse.class);
        }

        // A saved default course takes priority. Otherwise the first course of the cached home
        // selection, if any, supplies courseId.
        String defaultCourse = userPrefs.getString("default_course", "");
        if (!TextUtils.isEmpty(defaultCourse)) {
            HomeSelectCourse.CourseListBean courseListBean = new Gson().fromJson(defaultCourse, HomeSelectCourse.CourseListBean.class);
            this.courseId = courseListBean.getId();
        } else {
            if (cachedCourse != null && cachedCourse.getCourseList() != null && cachedCourse.getCourseList().size() > 0) {
                this.courseId = cachedCourse.getCourseList().get(0).getId();
            }
        }
    }

    /**
     * 从上一个页面接送过来的nextActivity。
     */
    private void goNext() {
        if (canJump) {
            return;
        }
        // Only the class of nextActivity is used to build the intent.
        Intent intent = new Intent(this, nextActivity.getClass());
        if (selectCourse != null) {
            String json = new Gson().toJson(selectCourse);
            intent.putExtra("homeSelectCourse", json);
        }
        // Set before startActivity, so any call that arrives later is ignored.
        canJump = true;
        startActivity(intent);
        // finish removes this screen, so it is not left below the next one.
        finish();
    }

    /**
     * 跳过计时
     */
    private void setJumpTime() {
        String timeString = "跳过" + time + "s";
        skipView.setText(timeString);
        if (handler != null) {
            // Each call queues exactly one tick. The handler calls back here after decrementing,
            // which keeps the chain going until time reaches 1.
            handler.sendEmptyMessageDelayed(1001, 1000);
        }
    }

    /**
     * 禁用返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming back keeps the user on the ad until the countdown or a tap moves on.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Dropping pending ticks and nulling the handler ends the countdown chain, because
            // setJumpTime checks for null before queuing.
            handler.removeMessages(1001);
            handler = null;
        }

    }

    /**
     * 更新轮播图指示器。
     */
    private void updateIndicator(int currentPosition) {
        // When no dots were added, as with a single ad, the loop does nothing.
        for (int i = 0; i < rootads_points.getChildCount(); i++) {
            View indicator = rootads_points.getChildAt(i);
            if (i == currentPosition) {
                indicator.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_selected));
            } else {
                indicator.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_normal));
            }
        }
    }

    private void addIndicatorDots() {
        // Dots are added only for more than one ad, one per ad, each 20 by 20 pixels with 10
        // pixels on each side.
        if (advertisement != null && advertisement.getList().size() > 1) {
            for (int i = 0; i < advertisement.getList().size(); i++) {
                View view = new View(this);
                view.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_normal));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
                layoutParams.setMargins(10, 0, 10, 0);
                view.setLayoutParams(layoutParams);
                rootads_points.addView(view);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        //每当广告页View添加到Window上时，启动轮播循环。
        if (runnable != null && mainThreadHandler != null) {
            // Posts the scroll loop right away, and it then reposts itself every two seconds.
            mainThreadHandler.post(runnable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //每当广告页从Window上移除时，取消轮播循环。
        if (runnable != null && mainThreadHandler != null) {
            // Removes the pending loop so it stops once the window is gone.
            mainThreadHandler.removeCallbacks(runnable);
        }
    }
}
