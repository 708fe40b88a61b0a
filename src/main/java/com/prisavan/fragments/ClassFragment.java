/*
 * Page named "班级", using PageFragment's shared title and arguments layout.
 */
package com.prisavan.fragments;

public class ClassFragment extends PageFragment {
    public ClassFragment() {
        super("班级");
    }
}
