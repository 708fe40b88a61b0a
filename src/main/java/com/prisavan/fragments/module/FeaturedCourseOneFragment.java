/*
 * A page that only hands its title, 精选, to the PageFragment constructor.
 */
package com.prisavan.fragments.module;

import com.prisavan.fragments.PageFragment;

public class FeaturedCourseOneFragment extends PageFragment {
    public FeaturedCourseOneFragment() {
        super("精选");
    }
}
