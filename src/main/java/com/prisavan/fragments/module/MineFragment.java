/*
 * A page that only hands its title, 我的, to the PageFragment constructor.
 */
package com.prisavan.fragments.module;

import com.prisavan.fragments.PageFragment;

public class MineFragment extends PageFragment {
    public MineFragment() {
        super("我的");
    }
}
