/*
 * Builds plain Toasts from a string or a string resource; callers must still call show().
 */
package com.prisavan.view;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {

    public static Toast makeText(Context context, int resId, int duration) {
        return make(context, context.getString(resId), duration);
    }

    public static Toast make(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
