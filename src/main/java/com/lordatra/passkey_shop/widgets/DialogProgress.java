/*
 * Keeps one progress dialog, showing the dialog_progressbar layout, in a static field that is
 * shared across the app. Each show variant builds and shows a new dialog only when none is on
 * screen. dismiss hides the dialog and clears the field.
 */
package com.lordatra.passkey_shop.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lordatra.passkey_shop.R;

public class DialogProgress {

    /**
     * Shared by every method here; when it is null or not showing, the next show call builds a
     * fresh dialog.
     */
    public static Dialog mProgressDialog;




    public interface OnDialogProgressCancel {
        public void onCancel();
    }

    public static void show(Context mcontext, final OnDialogProgressCancel nOnDialogProgressCancel) {
        // If a dialog is already on screen, the call does nothing, so this callback is not
        // registered and the earlier dialog keeps its own settings.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = new Dialog(mcontext, R.style.progress_dialog);
            mProgressDialog.setContentView(R.layout.dialog_progressbar);
            // Back cancels the dialog but outside taps do not; canceling runs the callback given
            // here, if there is one.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (nOnDialogProgressCancel != null) {
                        nOnDialogProgressCancel.onCancel();
                    }
                }
            });
            mProgressDialog.show();
        }
    }
    public static void showCanNotCancel(Context mcontext) {
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = new Dialog(mcontext, R.style.progress_dialog);
            mProgressDialog.setContentView(R.layout.dialog_progressbar);
            // Neither back nor outside taps close this one; only dismiss does.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }
    }

    public static void show(Context mcontext) {
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = new Dialog(mcontext, R.style.progress_dialog);
            mProgressDialog.setContentView(R.layout.dialog_progressbar);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }
    }

    public static void dismiss() {
        // When nothing is shown, the call just clears the field.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Drops the dialog, and with it the activity it was shown in.
        mProgressDialog = null;
    }

}
