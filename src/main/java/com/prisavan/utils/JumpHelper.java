package com.prisavan.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.prisavan.App;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.JumpParam;

public class JumpHelper {
    private static final JumpHelper INSTANCE = new JumpHelper();

    public static JumpHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Page "16" opens the main screen on the course tab (4) with the param's course; any other
     * param with a url opens it. Callable from any thread: the work runs on the main looper.
     */
    public void jump(Context context, JumpParam param) {
        // The check and the start run later on the main thread, never inside the caller, so Volley
        // callbacks may call this.
        new Handler(Looper.getMainLooper()).post(() -> {
            Intent intent;
            if ("16".equals(param.getPageId())) {
                String courseId = param.getCourseId();
                // An empty courseId leaves App.targetCourseId as it was, and the main screen still
                // opens.
                if (!TextUtils.isEmpty(courseId)) {
                    App.targetCourseId = Integer.parseInt(courseId);
                }
                intent = new Intent(context, MainActivity.class).putExtra("showtag", 4);
            } else if (!TextUtils.isEmpty(param.getUrl())) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(param.getUrl()));
            } else {
                // With neither page 16 nor a url, nothing is started.
                return;
            }
            // NEW_TASK is needed because context may be the application context rather than an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
    }
}
