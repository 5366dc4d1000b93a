/*
 * Builds and shows two centred dialogs, a confirm prompt and a one-line editor, both through
 * createDialog, which applies the style, content layout and window size. Each button dismisses the
 * dialog before calling back, so the callback may open another dialog. Closing by the back key or
 * an outside touch calls no callback at all.
 */
package com.lordatra.passkey_shop.widgets;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.utils.CommonCallback;
import com.lordatra.passkey_shop.utils.DeviceUtil;

/**
 * 居中的确认对话框（确定/取消）和单行编辑对话框；按钮点击后对话框关闭
 */
public class DialogAlert {

    public interface CallBack {
        void OkClickListener();

        void CancelClickListener();
    }

    /**
     * 确认对话框：显示message，确定回调OkClickListener，取消回调CancelClickListener
     */
    public static void Alert(Context context, String message, final CallBack callBack) {
        final Dialog dialog = createDialog(context, R.layout.dialog_alert);
        TextView tv_message = dialog.findViewById(R.id.tv_message);
        tv_message.setText(message);
        dialog.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callBack.OkClickListener();
            }
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callBack.CancelClickListener();
            }
        });
        // The dialog is not returned, so callers cannot close it themselves; only the buttons, the
        // back key or an outside touch end it.
        dialog.show();
    }

    /**
     * 编辑对话框：输入框预填text，最多maxLen个字，确定时callback.succeed(输入的文字)
     */
    public static void showEditDialog(Context context, String title, String text, int maxLen, final CommonCallback callback) {
        final Dialog dialog = createDialog(context, R.layout.dialog_edit);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        tv_title.setText(title);
        final EditText et_content = dialog.findViewById(R.id.et_content);
        // The length filter is set before setText, so pre-filled text longer than maxLen is cut to
        // maxLen characters.
        et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
        et_content.setText(text);
        // Moves the cursor after the pre-filled text so typing continues from the end.
        et_content.setSelection(et_content.getText().length());
        dialog.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The text is read at click time, so the callback gets what the user left in the
                // field, within the maxLen limit.
                callback.succeed(et_content.getText().toString());
            }
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel here only closes the dialog; the callback is not told.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private static Dialog createDialog(Context context, int layoutResId) {
        Dialog dialog = new Dialog(context, R.style.middleDialog);
        dialog.setContentView(layoutResId);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER;
        // The width is 80 percent of the screen width, truncated: a 1080-pixel-wide screen gives
        // 864.
        attributes.width = (int) (DeviceUtil.getScreenWidth(context) * 0.8);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        return dialog;
    }
}
