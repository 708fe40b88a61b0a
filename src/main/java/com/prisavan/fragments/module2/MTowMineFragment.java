/*
 * A page that only hands its title, 我的, to the PageFragment constructor.
 */
package com.prisavan.fragments.module2;

import com.prisavan.fragments.PageFragment;

public class MTowMineFragment extends PageFragment {
    public MTowMineFragment() {
        super("我的");
    }
}
