/*
 * Shows a dialog pinned to the bottom edge of the window and as wide as the screen, with a title
 * and two text buttons from the dialog_bottom layout. The constructor inflates the layout and
 * binds the views. Callers then set texts and a listener. Each button tap goes through onClick to
 * the matching listener method.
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
import android.widget.TextView;

import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.utils.DeviceUtil;

public class BottomAlertDialog extends Dialog implements View.OnClickListener {

    private TextView tv_top;
    private TextView tv_bottom;
    private DialogClickListener mDialogClickListener;
    private TextView tv_title;

    public BottomAlertDialog(Context context) {
        // Falls back to the middleDialog style, so both public constructors run initDialog.
        this(context, R.style.middleDialog);
    }

    public BottomAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        initDialog(context);
    }

    public void setmDialogClickListener(DialogClickListener DialogClickListener) {
        this.mDialogClickListener = DialogClickListener;
    }

    private BottomAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void initDialog(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom, null);
        this.setContentView(view);
        tv_title = findViewById(R.id.tv_title);
        tv_top = findViewById(R.id.tv_top);
        tv_bottom = findViewById(R.id.tv_bottom);
        tv_top.setOnClickListener(this);
        tv_bottom.setOnClickListener(this);

        // Height wraps the content, width takes the screen width from DeviceUtil, and gravity
        // places the window at the bottom.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = DeviceUtil.getScreenWidth(getContext());
        // Back or an outside tap cancels the dialog without calling either listener method.
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    public void setBtnText(String top,String bottom) {
        tv_top.setText(top);
        tv_bottom.setText(bottom);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_top:
                if (mDialogClickListener!=null) {
                    mDialogClickListener.clickTop(BottomAlertDialog.this);
                }
                // A top tap always closes the dialog after the listener runs, even when no
                // listener is set.
                this.dismiss();
                break;
            case R.id.tv_bottom:
                if (mDialogClickListener!=null) {
                    mDialogClickListener.clickBottom(BottomAlertDialog.this);
                }
                // A bottom tap leaves the dialog open; the listener gets the dialog so it can
                // dismiss it itself.
                break;
        }
    }

    /**
     * This String overload writes to the layout's tv_title view, not to the window title that
     * Dialog.setTitle(CharSequence) sets.
     */
    public void setTitle(String title) {
        tv_title.setText(title);
    }


    public interface DialogClickListener {
        void clickTop(Dialog dialog);

        void clickBottom(Dialog dialog);
    }
}
