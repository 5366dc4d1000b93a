/*
 * Registration screen: collects a phone number, password and SMS verification code, and passes the
 * requests to LoginLogic. The get-code button disables itself before asking for a code and is
 * re-enabled here only when that request fails or errors. The register button checks the three
 * fields in order, hashes the password with MD5 in lower case and, on success, opens
 * RegisterShopInfoActivity and closes this screen. Two text links either open the
 * password-recovery screen or simply close this one.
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
import com.lordatra.passkey_shop.utils.LogUtils;
import com.lordatra.passkey_shop.utils.MD5Utils;
import com.lordatra.passkey_shop.utils.ValidateUtils;

public class RegisterActivity extends BaseActivity {
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.btn_register)
    Button btn_register;
    @BindView(R.id.et_checkCode)
    EditText et_checkCode;
    @BindView(R.id.btn_get_checkCode)
    Button btn_get_checkCode;


    @Override
    public int getContentViewId() {
        return R.layout.activity_register;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("注册");

        LogUtils.d(MD5Utils.toMD5("206366").toLowerCase());
    }

    @OnClick({R.id.btn_get_checkCode,
            R.id.tv_find_password,
            R.id.btn_register,
            R.id.tv_has_registered})
    void onclick(View v) {
        // One handler serves all four clickable views, dispatched by view id; an id outside the
        // switch does nothing.
        switch (v.getId()) {
            case R.id.btn_get_checkCode:
                getCheckCode();
                break;
            case R.id.btn_register:
                register();
                break;
            case R.id.tv_find_password:
                gotoActivity(FindPasswordActivity.class);
                break;
            case R.id.tv_has_registered:
                finish();
                break;
        }
    }

    //获取验证码
    private void getCheckCode() {
        // The phone number is trimmed before validation, so surrounding spaces do not make a valid
        // number fail.
        String username = et_phone.getText().toString().trim();

        if (!ValidateUtils.isMobileNO(username)) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            et_phone.requestFocus();
        } else {
            // Disabling before the request prevents a second request from repeated taps; the
            // succeed branch does not re-enable it, and the button itself is also passed to
            // LoginLogic.
            btn_get_checkCode.setEnabled(false);

            LoginLogic.getVerifyCode(this, username, LoginLogic.GET_CHECK_CODE_TYPE_NEW, btn_get_checkCode, new CommonCallback() {
                @Override
                public void succeed(Object data) {
                    Toast.makeText(RegisterActivity.this, "验证码获取成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void failed(Object data) {
                    // Re-enabled on failure and on error so the user can ask for a new code.
                    btn_get_checkCode.setEnabled(true);
                    Toast.makeText(RegisterActivity.this, data.toString(), Toast.LENGTH_LONG).show();
                }

                @Override
                public void error(Object data) {
                    btn_get_checkCode.setEnabled(true);
                    Toast.makeText(RegisterActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    //注册
    private void register() {
        String username = et_phone.getText().toString().trim();
        // Unlike the phone and code fields, the password is not trimmed, so leading or trailing
        // spaces become part of what is hashed.
        String password = et_password.getText().toString();
        String checkCode = et_checkCode.getText().toString().trim();

        // The checks run in order and stop at the first bad field, which gets the focus; for
        // example, an invalid phone number hides an empty password until the phone is fixed.
        if (!ValidateUtils.isMobileNO(username)) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            et_phone.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            et_password.requestFocus();
        } else if (TextUtils.isEmpty(checkCode)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            et_checkCode.requestFocus();
        } else {
            //密码加密
            password = MD5Utils.toMD5(password).toLowerCase();

            // The password argument here is already the lowercase MD5 hex string, never the text
            // the user typed.
            LoginLogic.register(username, password, checkCode, new CommonCallback() {
                @Override
                public void succeed(Object data) {
                    // finish() after starting the next screen removes registration from the back
                    // stack.
                    gotoActivity(RegisterShopInfoActivity.class);
                    finish();
                }

                @Override
                public void failed(Object data) {
                    Toast.makeText(RegisterActivity.this, data.toString(), Toast.LENGTH_LONG).show();
                }

                @Override
                public void error(Object data) {
                    Toast.makeText(RegisterActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                }
            });


        }
    }
}
