/*
 * Page named "我的", using PageFragment's shared title and arguments layout.
 */
package com.prisavan.fragments;

public class MyFragment extends PageFragment {
    public MyFragment() {
        super("我的");
    }
}
