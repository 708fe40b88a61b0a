/*
 * A page that only hands its title, 首页, to the PageFragment constructor.
 */
package com.prisavan.fragments.module2;

import com.prisavan.fragments.PageFragment;

public class FindFragment extends PageFragment {
    public FindFragment() {
        super("首页");
    }
}
