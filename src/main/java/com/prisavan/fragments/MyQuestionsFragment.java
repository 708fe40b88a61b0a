/*
 * Page named "我的题库". newInstance stores a flag argument, which PageFragment lists under the title
 * as flag=true or flag=false.
 */
package com.prisavan.fragments;

import android.os.Bundle;

public class MyQuestionsFragment extends PageFragment {
    public MyQuestionsFragment() {
        super("我的题库");
    }

    public static MyQuestionsFragment newInstance(boolean flag) {
        MyQuestionsFragment fragment = new MyQuestionsFragment();
        Bundle args = new Bundle();
        args.putBoolean("flag", flag);
        fragment.setArguments(args);
        return fragment;
    }
}
