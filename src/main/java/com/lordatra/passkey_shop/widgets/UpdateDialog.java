/*
 * Shows a centered dialog from the dialog_update layout with a title, content text, OK and cancel
 * buttons, and a progress row. The constructor binds all views and hides the progress row. Callers
 * then set texts and a listener, and drive the row through showProgress, setProgress and
 * hideProgress. Button taps go through onClick to the listener.
 */
package com.lordatra.passkey_shop.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.utils.DeviceUtil;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    private TextView tvCancel;
    private TextView tvOk;
    private TextView tvTitle;
    private TextView tvContent;
    private DialogClickListener mDialogClickListener;
    private View ll_progress;
    private TextView tv_progress;
    private ProgressBar progressBar;
    private View line;

    public UpdateDialog(Context context) {
        // Falls back to the middleDialog style; both public constructors end in initDialog.
        this(context, R.style.middleDialog);
    }

    public UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
        initDialog(context);
    }

    public void setmDialogClickListener(DialogClickListener DialogClickListener) {
        this.mDialogClickListener = DialogClickListener;
    }

    private UpdateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void initDialog(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        this.setContentView(view);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvCancel = findViewById(R.id.tv_cancel);
        tvOk = findViewById(R.id.tv_ok);
        ll_progress = findViewById(R.id.ll_progress);
        tv_progress = findViewById(R.id.tv_progress);
        progressBar = findViewById(R.id.progressBar);
        line = findViewById(R.id.view_line);
        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER;
        // Width is 80% of the screen width, truncated to int: a 1080-pixel screen gives 864.
        attributes.width = (int) (DeviceUtil.getScreenWidth(getContext()) * 0.8);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        // The progress row starts hidden, so a fresh dialog shows only the title, the content and
        // the buttons.
        hideProgress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (mDialogClickListener!=null) {
                    mDialogClickListener.clickCancel(UpdateDialog.this);
                }
                // Cancel always dismisses the dialog after the callback, even without a listener.
                this.dismiss();
                break;
            case R.id.tv_ok:
                if (mDialogClickListener!=null) {
                    mDialogClickListener.clickOk(UpdateDialog.this);
                }
                // OK leaves the dialog open, so the listener decides when to close it, for example
                // after driving the progress row.
                break;
        }
    }

    /**
     * When disabled, the OK button takes no taps, so clickOk is not called.
     */
    public void setOkEnable(boolean clickable) {
        tvOk.setEnabled(clickable);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    /**
     * Also makes the progress row visible, then sets the bar and the label; the label shows the
     * number as given, so 42 becomes "42%".
     */
    public void setProgress(int progress) {
        ll_progress.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
        tv_progress.setText(progress + "%");
    }

    public void showProgress() {
        ll_progress.setVisibility(View.VISIBLE);
    }
    public void hideProgress() {
        ll_progress.setVisibility(View.GONE);
    }

    /**
     * Hides the divider view along with the cancel button, leaving only OK.
     */
    public void hideCancelBtn() {
        tvCancel.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
    }

    public interface DialogClickListener {
        void clickCancel(Dialog dialog);

        void clickOk(Dialog dialog);
    }
}
