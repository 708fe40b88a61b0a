/*
 * Page named "我的", using PageFragment's shared title and arguments layout.
 */
package com.prisavan.fragments;

public class BkktMyFragment extends PageFragment {
    public BkktMyFragment() {
        super("我的");
    }
}
