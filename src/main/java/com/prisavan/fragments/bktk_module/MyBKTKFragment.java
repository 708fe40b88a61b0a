/*
 * A page that only hands its title, 我的, to the PageFragment constructor.
 */
package com.prisavan.fragments.bktk_module;

import com.prisavan.fragments.PageFragment;

public class MyBKTKFragment extends PageFragment {
    public MyBKTKFragment() {
        super("我的");
    }
}
