/*
 * A page that only hands its title, 首页, to the PageFragment constructor.
 */
package com.prisavan.fragments.bktk_module;

import com.prisavan.fragments.PageFragment;

public class HomeFragmentTwo extends PageFragment {
    public HomeFragmentTwo() {
        super("首页");
    }
}
