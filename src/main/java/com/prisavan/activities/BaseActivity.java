/*
 * Base screen for the app's activities. It supplies a main-looper Handler whose messages reach the
 * overridable onHandlerMessage, plus a reusable loading dialog, toasts, a two-button tip dialog
 * and a default reaction to failed requests. onStart calls the onStartUi hook after the
 * framework's own onStart. Subclasses post results to mHandler from request callbacks and react to
 * them in onHandlerMessage.
 */
package com.prisavan.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bkquestionbank_teacher.R;
import com.prisavan.view.CustomToast;
import com.prisavan.view.TipDialog;

public class BaseActivity extends FragmentActivity {
    protected Context mContext = this;
    protected Context context = this;
    // Main-looper handler; subclasses handle its messages in onHandlerMessage.
    protected Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
        onHandlerMessage(msg);
        return true;
    });
    /**
     * The runtime subclass's simple name, for example "SelectSubjectActivity", used to tag
     * requests.
     */
    protected String requestTag = getClass().getSimpleName();
    private ProgressDialog loadingDialog;

    @Override
    protected void onStart() {
        super.onStart();
        onStartUi();
    }

    public void onStartUi() {
    }

    protected void onHandlerMessage(Message msg) {
    }

    public void showLoading(boolean cancelable) {
        // Created on first use and then reused, so repeated calls show the same dialog and only
        // update whether it can be cancelled.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.loading));
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(int resId) {
        CustomToast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /** A TipDialog with an optional title and two buttons (tag 0 = left, 1 = right). */
    public void showTipDialog(String title, String message, String leftText, TipDialog.OnButtonClickListener leftListener,
                              String rightText, TipDialog.OnButtonClickListener rightListener) {
        TipDialog dialog = new TipDialog(this);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setLeftButton(leftText, leftListener);
        dialog.setRightButton(rightText, rightListener);
        dialog.show();
    }

    /**
     * Closes any loading dialog before showing the network error toast.
     */
    public void onRequestFailed() {
        hideLoading();
        showToast(R.string.network_error);
    }
}
