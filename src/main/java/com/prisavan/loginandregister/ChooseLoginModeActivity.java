/*
 * A PlainActivity screen whose only behaviour of its own is the title 选择登录方式.
 */
package com.prisavan.loginandregister;

import com.prisavan.activities.PlainActivity;

public class ChooseLoginModeActivity extends PlainActivity {
    @Override
    protected String screenTitle() {
        return "选择登录方式";
    }
}
