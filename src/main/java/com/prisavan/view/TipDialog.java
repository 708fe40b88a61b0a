/*
 * A tip dialog with a title, a message and two buttons, built from dialog_tip with dialog_style.
 * The setters return the dialog so calls can chain. Each button closes the dialog on click and
 * then calls its listener with tag 0 for the left button or 1 for the right.
 */
package com.prisavan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bkquestionbank_teacher.R;

public class TipDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;

    public interface OnButtonClickListener {
        void onButtonClick(int tag, View button);
    }

    public TipDialog(Context context) {
        // The layout must hold tip_title, tip_message, tip_left and tip_right, since the views are
        // looked up by those ids.
        super(context, R.style.dialog_style);
        setContentView(R.layout.dialog_tip);
        titleView = findViewById(R.id.tip_title);
        messageView = findViewById(R.id.tip_message);
    }

    /**
     * A null title keeps the title line hidden.
     */
    public TipDialog setTitle(String title) {
        titleView.setText(title);
        // Only null hides the title; an empty string leaves an empty visible line.
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public TipDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public TipDialog setLeftButton(String text, OnButtonClickListener listener) {
        bindButton(R.id.tip_left, text, 0, listener);
        return this;
    }

    public TipDialog setRightButton(String text, OnButtonClickListener listener) {
        bindButton(R.id.tip_right, text, 1, listener);
        return this;
    }

    /**
     * Calling a setter again replaces both the button's text and its click listener.
     */
    private void bindButton(int id, String text, int tag, OnButtonClickListener listener) {
        TextView button = findViewById(id);
        button.setText(text);
        button.setOnClickListener(v -> {
            // The dialog closes first, so it closes even when no listener was given.
            dismiss();
            if (listener != null) {
                listener.onButtonClick(tag, v);
            }
        });
    }
}
