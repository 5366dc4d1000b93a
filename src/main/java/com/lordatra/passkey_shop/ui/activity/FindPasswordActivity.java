/*
 * Resets a forgotten password by phone number, new password and verification code. One click
 * handler sends taps of the two buttons either to requesting a code or to submitting the reset,
 * both delegated to LoginLogic with callbacks that show toasts. A successful reset returns
 * RESULT_OK to the caller and closes the screen.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.ui.base.BaseActivity;
import com.lordatra.passkey_shop.utils.CommonCallback;
import com.lordatra.passkey_shop.widgets.DialogProgress;

public class FindPasswordActivity extends BaseActivity {
    @BindView(R.id.et_phone) EditText et_phone;
    @BindView(R.id.et_password) EditText et_password;
    @BindView(R.id.et_checkCode) EditText et_checkCode;
    @BindView(R.id.btn_get_checkCode) Button btn_get_checkCode;

    @Override
    public int getContentViewId() {
        return R.layout.activity_find_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("找回密码");
    }

    /**
     * Both buttons share this handler and are told apart by view id.
     */
    @OnClick({R.id.btn_find, R.id.btn_get_checkCode})
    void onclick(View view) {
        switch (view.getId()) {
            case R.id.btn_get_checkCode:
                getCheckCode();
                break;
            case R.id.btn_find:
                findPassword();
                break;
        }
    }

    /**
     * Only checks that the phone number is non-empty before asking LoginLogic to send a code with
     * the GET_CHECK_CODE_TYPE_FIND_PWD type.
     */
    private void getCheckCode() {
        String phoneNum = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            et_phone.requestFocus();
        } else {
            // The code button itself is handed to LoginLogic along with the phone number and the
            // find-password type.
            LoginLogic.getVerifyCode(this, phoneNum, LoginLogic.GET_CHECK_CODE_TYPE_FIND_PWD, btn_get_checkCode, new CommonCallback() {
                @Override
                public void succeed(Object obj) {
                    Toast.makeText(FindPasswordActivity.this, "验证码获取成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void failed(Object obj) {
                    Toast.makeText(FindPasswordActivity.this, obj.toString(), Toast.LENGTH_LONG).show();
                }

                @Override
                public void error(Object obj) {
                    Toast.makeText(FindPasswordActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Checks phone, password and code in that order; the first empty field gets a toast and the
     * focus, and nothing is sent until all three are filled.
     */
    private void findPassword() {
        String phoneNum = et_phone.getText().toString().trim();
        String pwd = et_password.getText().toString().trim();
        String code = et_checkCode.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
            et_phone.requestFocus();
        } else if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            et_password.requestFocus();
        } else if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            et_checkCode.requestFocus();
        } else {
            // The progress dialog is dismissed by the failed and error callbacks; on success the
            // screen finishes instead.
            DialogProgress.show(this);
            // Values are trimmed before sending, so leading or trailing spaces in the password are
            // dropped.
            LoginLogic.findPassword(phoneNum, pwd, code, new CommonCallback() {
                @Override
                public void succeed(Object obj) {
                    setResult(RESULT_OK);
                    finish();

                }

                @Override
                public void failed(Object obj) {
                    DialogProgress.dismiss();
                    // failed carries a message from LoginLogic that is shown as is; error shows
                    // the generic network text.
                    Toast.makeText(FindPasswordActivity.this, obj.toString(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void error(Object obj) {
                    DialogProgress.dismiss();
                    Toast.makeText(FindPasswordActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
