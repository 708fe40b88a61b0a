/*
 * Picks the screen that follows launch. Any "jump" extra is first stored through LaunchHelper. A
 * main screen that is already running is reopened directly. With no network, the main screen opens
 * with offlineTag. Otherwise AdvertisementOneActivity opens with the stored boot ad, plus an "act"
 * extra naming what comes after the ad: login when not signed in, selectSubject when the user has
 * no default course, or main with the cached category.
 */
package com.prisavan.loginandregister;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.prisavan.App;
import com.prisavan.activities.MainActivity;
import com.prisavan.utils.AppPreferences;
import com.prisavan.utils.NetworkUtil;

import helper.LaunchHelper;

/**
 * 启动页：决定下一个页面后立即结束
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String jump = getIntent().getStringExtra("jump");
        // The jump is only saved here, with has_pending_jump set to true; nothing in this method
        // carries it out.
        if (jump != null) {
            LaunchHelper.getInstance().storePendingJump(this, jump);
        }
        // A null name opens the default preferences file, which holds login_state, boot_ad and
        // App_category.
        AppPreferences prefs = new AppPreferences(this, null, 0);
        Intent intent;
        // isLaunched is static and stays true until LaunchHelper.onAppExit clears it, so a
        // relaunch skips the ad and all login checks.
        if (MainActivity.isLaunched) {
            intent = new Intent(this, MainActivity.class);
        } else if (!NetworkUtil.isAvailable(this)) {
            intent = new Intent(this, MainActivity.class).putExtra("offlineTag", true);
        } else {
            // The banner extra is null when no boot ad has been stored yet.
            intent = new Intent(this, AdvertisementOneActivity.class).putExtra("banner", prefs.getString("boot_ad", null));
            if (!prefs.getBoolean("login_state", false)) {
                intent.putExtra("act", "login");
            } else if (TextUtils.isEmpty(new AppPreferences(this, "user_" + App.getUser(this).getUid(), 0).getString("default_course", ""))) {
                intent.putExtra("act", "selectSubject");
            } else {
                // The category extra may be null if App_category was never cached.
                intent.putExtra("act", "main").putExtra("homeSelectCourse", prefs.getString("App_category", null));
            }
        }
        startActivity(intent);
        // Finishing right after the start keeps this screen out of the back stack.
        finish();
    }
}
