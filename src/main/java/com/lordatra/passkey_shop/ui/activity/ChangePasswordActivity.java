/*
 * Lets the user change the login password. Both fields are trimmed and checked for emptiness, then
 * LoginLogic.changePassword runs while a progress dialog is shown. The CommonCallback outcome
 * decides whether the screen closes with RESULT_OK or stays open with a toast.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.ui.base.BaseActivity;
import com.lordatra.passkey_shop.utils.CommonCallback;
import com.lordatra.passkey_shop.widgets.DialogProgress;

public class ChangePasswordActivity extends BaseActivity {

    @BindView(R.id.et_oldPwd)
    EditText et_oldPwd;
    @BindView(R.id.et_newPwd)
    EditText et_newPwd;

    @Override
    public int getContentViewId() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("修改登录密码");
    }

    /**
     * Only btn_find is bound, so the switch has a single case.
     */
    @OnClick(R.id.btn_find)
    void onclick(View view) {
        switch (view.getId()) {
            case R.id.btn_find:
                changePassword();
                break;
        }
    }

    /**
     * Because of trim, input made only of whitespace counts as empty. The old password is checked
     * first, and focus moves to the field that failed. The old and new values are never compared
     * with each other.
     */
    private void changePassword() {
        String oldPwd = et_oldPwd.getText().toString().trim();
        String newPwd = et_newPwd.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd)) {
            Toast.makeText(this, "请输入当前登录密码", Toast.LENGTH_SHORT).show();
            et_oldPwd.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            Toast.makeText(this, "请输入新登录密码", Toast.LENGTH_SHORT).show();
            et_newPwd.requestFocus();
            return;
        }

        // Each of the three callbacks dismisses this dialog, so it closes whatever the outcome.
        DialogProgress.show(this);
        LoginLogic.changePassword(oldPwd, newPwd, new CommonCallback() {
            @Override
            public void succeed(Object obj) {
                DialogProgress.dismiss();
                // The result is set before finish so the caller receives RESULT_OK.
                setResult(RESULT_OK);
                Toast.makeText(ChangePasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void failed(Object obj) {
                DialogProgress.dismiss();
                // On failure the callback's object is shown through toString as the message, and
                // the screen stays open for another try.
                Toast.makeText(ChangePasswordActivity.this, obj.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void error(Object obj) {
                DialogProgress.dismiss();
                // On error the callback's object is ignored and only the generic network message
                // is shown.
                Toast.makeText(ChangePasswordActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
