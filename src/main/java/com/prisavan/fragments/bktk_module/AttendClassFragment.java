/*
 * Page named "上课", using PageFragment's shared title and arguments layout.
 */
package com.prisavan.fragments.bktk_module;

import com.prisavan.fragments.PageFragment;

public class AttendClassFragment extends PageFragment {
    public AttendClassFragment() {
        super("上课");
    }
}
