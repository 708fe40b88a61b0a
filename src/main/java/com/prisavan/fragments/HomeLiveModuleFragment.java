/*
 * Page named "直播课程", using PageFragment's shared title and arguments layout.
 */
package com.prisavan.fragments;

public class HomeLiveModuleFragment extends PageFragment {
    public HomeLiveModuleFragment() {
        super("直播课程");
    }
}
