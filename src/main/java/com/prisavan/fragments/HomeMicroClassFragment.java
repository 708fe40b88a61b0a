/*
 * Page named "0元课", using PageFragment's shared title and arguments layout.
 */
package com.prisavan.fragments;

public class HomeMicroClassFragment extends PageFragment {
    public HomeMicroClassFragment() {
        super("0元课");
    }
}
