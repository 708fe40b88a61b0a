/*
 * Forwards each click to the abstract onViewClick, so subclasses implement only that method.
 */
package com.prisavan.utils;

import android.view.View;

public abstract class ViewClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View view);
}
