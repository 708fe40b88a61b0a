/*
 * Page named "我的班级", using PageFragment's shared title and arguments layout.
 */
package com.prisavan.fragments;

public class MyClassFragment extends PageFragment {
    public MyClassFragment() {
        super("我的班级");
    }
}
