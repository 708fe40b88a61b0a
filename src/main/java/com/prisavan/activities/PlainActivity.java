/*
 * Base for title-only screens. onCreate inflates activity_plain and puts the subclass's
 * screenTitle() into plain_title. screenTitle therefore runs during onCreate and can read the
 * intent.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.bkquestionbank_teacher.R;

/**
 * 只显示标题的页面（其他页面跳转的目标）
 */
public abstract class PlainActivity extends BaseActivity {
    protected abstract String screenTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        ((TextView) findViewById(R.id.plain_title)).setText(screenTitle());
    }
}
