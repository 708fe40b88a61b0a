/*
 * Page named "公开课", using PageFragment's shared title and arguments layout.
 */
package com.prisavan.fragments;

public class PublicClassFragment extends PageFragment {
    public PublicClassFragment() {
        super("公开课");
    }
}
