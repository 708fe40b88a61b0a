/*
 * A page that only hands its title, 学习, to the PageFragment constructor.
 */
package com.prisavan.fragments.module2;

import com.prisavan.fragments.PageFragment;

public class StudyFragment extends PageFragment {
    public StudyFragment() {
        super("学习");
    }
}
