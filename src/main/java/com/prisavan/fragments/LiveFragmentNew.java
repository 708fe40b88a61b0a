/*
 * Page named "直播", using PageFragment's shared title and arguments layout.
 */
package com.prisavan.fragments;

public class LiveFragmentNew extends PageFragment {
    public LiveFragmentNew() {
        super("直播");
    }
}
