/*
 * Plain title screen showing "0元领课" followed by the categoryId extra, or followed by "null" when
 * that extra is absent.
 */
package com.prisavan.activities;

public class FreeCollarActivity extends PlainActivity {
    @Override
    protected String screenTitle() {
        return "0元领课 " + getIntent().getStringExtra("categoryId");
    }
}
