/*
 * Course-picking screen for an exam category. onCreate takes the course list from the intent, or
 * else the category cached as App_category. Only when neither has courses does it ask
 * /exam/queryCategory; the answer comes back through mHandler as message 1824, is cached, and is
 * drawn as tappable rows. Picking a course stores it as default_course in the user's preferences,
 * raises App flags for the main screen, opens MainActivity with the category as JSON and finishes.
 * start() packs the extras that onCreate reads.
 */
package com.prisavan.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.utils.AppPreferences;
import com.prisavan.utils.HttpUtil;
import com.prisavan.utils.ListUtil;
import com.bkquestionbank_teacher.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectSubjectActivity extends BaseActivity {
    /**
     * The category whose courses are on screen. It is passed on to MainActivity when a course is
     * picked.
     */
    private HomeSelectCourse category;
    /**
     * The caller's type extra, 0 when absent. A value of -2 makes a selection also set
     * App.pendingTab.
     */
    private int type;

    /**
     * 获取考试分类及科目：handler 收到 1824，obj 为 HomeSelectCourse，失败时为 null
     */
    public static void queryCategory(Context context, Handler handler, String categoryId) {
        Map<String, String> params = new HashMap<>();
        params.put("categoryId", categoryId);
        params.put("market", App.market);
        params.put("uid", App.getUser(context).getUid());
        // Both outcomes send message 1824. Success carries parseCategory's result, which is null
        // for a non-zero errcode or bad JSON. Failure sends no object. The handler therefore
        // treats a null obj as failure in either case.
        HttpUtil.request(context, "SelectSubjectActivity", App.baseUrl + "/exam/queryCategory", "获取考试分类及科目", params,
                response -> handler.sendMessage(handler.obtainMessage(1824, parseCategory(response))),
                e -> handler.sendEmptyMessage(1824));
    }

    private static HomeSelectCourse parseCategory(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optInt gives 0 when errcode is absent, so an answer without an errcode is handled
            // like a success.
            if (jsonObject.optInt("errcode") == 0) {
                return new Gson().fromJson(jsonObject.optString("category"), HomeSelectCourse.class);
            }
        } catch (JSONException | JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * type 为 -2 表示由班级检查打开，选中后主页切到班级（App.pendingTab 9528）
     */
    public static void start(Context context, List<HomeSelectCourse.CourseListBean> courseList, String categoryId, int showTag, int type) {
        // The course list travels as JSON. A null list becomes the text "null", which onCreate
        // reads back as null.
        context.startActivity(new Intent(context, SelectSubjectActivity.class)
                .putExtra("courseList", new Gson().toJson(courseList))
                .putExtra("categoryId", categoryId)
                .putExtra("showTag", showTag)
                .putExtra("type", type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_subject);
        ((TextView) findViewById(R.id.select_title)).setText("选择科目");
        type = getIntent().getIntExtra("type", 0);
        List<HomeSelectCourse.CourseListBean> given = new Gson().fromJson(getIntent().getStringExtra("courseList"),
                new TypeToken<List<HomeSelectCourse.CourseListBean>>() { }.getType());
        // The cached category is kept in the default preferences, and onHandlerMessage writes it
        // there.
        category = new Gson().fromJson(new AppPreferences(this, null, 0).getString("App_category", null), HomeSelectCourse.class);
        // Courses from the intent replace the cached category's list.
        if (!ListUtil.isEmpty(given)) {
            if (category == null) {
                category = new HomeSelectCourse();
            }
            category.setCourseList(given);
        }
        // The request runs only when there is still nothing to show, and the loading dialog can be
        // cancelled.
        if (category == null || ListUtil.isEmpty(category.getCourseList())) {
            showLoading(true);
            queryCategory(this, mHandler, "1218");
        } else {
            showCourses(category);
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        // Messages other than 1824 go to the base handler.
        if (msg.what != 1824) {
            super.onHandlerMessage(msg);
        } else if (msg.obj == null) {
            onRequestFailed();
        } else {
            hideLoading();
            HomeSelectCourse result = (HomeSelectCourse) msg.obj;
            new AppPreferences(this, null, 0).edit().putString("App_category", new Gson().toJson(result)).apply();
            showCourses(result);
        }
    }

    private void showCourses(HomeSelectCourse selectCourse) {
        category = selectCourse;
        LinearLayout subjectList = findViewById(R.id.subject_list);
        // Clears the earlier rows so that a repeated call does not duplicate them.
        subjectList.removeAllViews();
        for (HomeSelectCourse.CourseListBean course : selectCourse.getCourseList()) {
            TextView item = new TextView(this);
            item.setText(course.getName());
            item.setTextSize(18);
            item.setPadding(48, 36, 48, 36);
            item.setOnClickListener(v -> selectCourse(course));
            subjectList.addView(item);
        }
    }

    private void selectCourse(HomeSelectCourse.CourseListBean course) {
        // Saved under a preferences name built from "user_" and the uid, so each user keeps their
        // own default course.
        new AppPreferences(this, "user_" + App.getUser(this).getUid(), 0).edit()
                .putString("default_course", new Gson().toJson(course)).apply();
        App.resetTabFlags = true;
        App.needClearCountdown = true;
        if (type == -2) {
            App.pendingTab = 9528;
        }
        // Finishing removes this screen, so going back from the main screen does not return here.
        startActivity(new Intent(this, MainActivity.class).putExtra("homeSelectCourse", new Gson().toJson(category)));
        finish();
    }
}
