/*
 * A page that only hands its title, 发现, to the PageFragment constructor.
 */
package com.prisavan.fragments.bktk_module;

import com.prisavan.fragments.PageFragment;

public class DiscoverFragment extends PageFragment {
    public DiscoverFragment() {
        super("发现");
    }
}
