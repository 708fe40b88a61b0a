/*
 * A page that only hands its title, 练习, to the PageFragment constructor.
 */
package com.prisavan.fragments.module;

import com.prisavan.fragments.PageFragment;

public class ModuleHomeFragment1 extends PageFragment {
    public ModuleHomeFragment1() {
        super("练习");
    }
}
