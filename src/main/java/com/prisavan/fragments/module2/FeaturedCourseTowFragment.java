/*
 * A page that only hands its title, 热卖, to the PageFragment constructor.
 */
package com.prisavan.fragments.module2;

import com.prisavan.fragments.PageFragment;

public class FeaturedCourseTowFragment extends PageFragment {
    public FeaturedCourseTowFragment() {
        super("热卖");
    }
}
