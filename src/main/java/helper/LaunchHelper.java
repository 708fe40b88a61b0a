package helper;

import android.content.Context;

import com.google.gson.Gson;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.JumpParam;
import com.prisavan.utils.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Launch state kept in the default preferences: a pending jump and the notice dialog's closed day. */
public class LaunchHelper {
    private static final LaunchHelper INSTANCE = new LaunchHelper();

    public static LaunchHelper getInstance() {
        return INSTANCE;
    }

    private static AppPreferences prefs(Context context) {
        return new AppPreferences(context, null, 0);
    }

    private static String today() {
        // yyyyMMdd in local time, so the day changes at local midnight. Locale.US keeps the digits
        // ASCII.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public boolean hasPendingJump(Context context) {
        return prefs(context).getBoolean("has_pending_jump", false);
    }

    /** The stored jump, or null when none was stored. */
    public JumpParam getPendingJump(Context context) {
        // Gson returns null for a null string, so a missing key gives null. Malformed JSON throws
        // instead.
        return new Gson().fromJson(prefs(context).getString("pending_jump", null), JumpParam.class);
    }

    /**
     * Changes only the flag; the stored JSON stays until it is overwritten.
     */
    public void setPendingJump(Context context, boolean pending) {
        prefs(context).edit().putBoolean("has_pending_jump", pending).apply();
    }

    /** Keeps a jump (JumpParam JSON) for the main screen to carry out once its tabs exist. */
    public void storePendingJump(Context context, String jumpJson) {
        // Both keys go into one apply, so the flag and the JSON are set together.
        prefs(context).edit().putString("pending_jump", jumpJson).putBoolean("has_pending_jump", true).apply();
    }

    public void onAppExit(Context context) {
        // Only resets MainActivity.isLaunched; context is not used.
        MainActivity.isLaunched = false;
    }

    public void onNoticeDialogClosed(Context context) {
        prefs(context).edit().putString("notice_closed_day", today()).apply();
    }

    /** False on the day the notice dialog was closed. */
    public boolean canShowNoticeDialog(Context context) {
        // Until a close is first stored, this returns true.
        return !today().equals(prefs(context).getString("notice_closed_day", ""));
    }
}
