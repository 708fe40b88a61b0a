/*
 * Title-only screen whose title is always "选择考试".
 */
package com.prisavan.activities;

public class SelectExaminTwoActivity extends PlainActivity {
    @Override
    protected String screenTitle() {
        return "选择考试";
    }
}
