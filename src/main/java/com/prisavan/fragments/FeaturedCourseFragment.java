/*
 * Page named "精选", using PageFragment's shared title and arguments layout.
 */
package com.prisavan.fragments;

public class FeaturedCourseFragment extends PageFragment {
    public FeaturedCourseFragment() {
        super("精选");
    }
}
