/*
 * Page named "视频课程", using PageFragment's shared title and arguments layout.
 */
package com.prisavan.fragments;

public class HomeVideoModuleFragment extends PageFragment {
    public HomeVideoModuleFragment() {
        super("视频课程");
    }
}
