/*
 * Logs a shop user in with phone and password, then routes them by how complete their registration
 * is. login validates the fields, hashes the password with MD5Utils and calls LoginLogic.login. On
 * success, loginSucceed checks shopName, businessLicenseNo and bankCard in that order and sends
 * the user to the first registration step still empty, or to MainActivity once all are set. A
 * RESULT_OK from the register or password-recovery screens also leads to MainActivity. Back must
 * be pressed twice within a second to leave.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lordatra.passkey_shop.Conf;
import com.lordatra.passkey_shop.MApplication;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.http.download.RxBus;
import com.lordatra.passkey_shop.ui.MainActivity;
import com.lordatra.passkey_shop.ui.base.BaseActivity;
import com.lordatra.passkey_shop.utils.CommonCallback;
import com.lordatra.passkey_shop.utils.MD5Utils;
import com.lordatra.passkey_shop.widgets.DialogProgress;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.btn_login)
    Button btn_login;

    /**
     * Request codes for register and password recovery; onActivityResult reacts to RESULT_OK alone
     * and does not check which one returned.
     */
    private final int REQUEST_FIND_PASSWORD = 0x1001;
    private final int REQUEST_REGISTER = 0x1002;
    /**
     * Read from the fromSplash extra; it only changes whether MainActivity is started before or
     * after the user is posted on RxBus.
     */
    private boolean fromSplash = false;

    @Override
    public int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("登录");
        fromSplash = getIntent().getBooleanExtra("fromSplash", false);

        // The back arrow is hidden, so leaving goes through the double-press rule in
        // onBackPressed.
        findViewById(R.id.img_title_bar_back).setVisibility(View.INVISIBLE);
    }

    @OnClick({R.id.btn_login, R.id.tv_register, R.id.tv_find_password})
    void onclick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_register:
                Intent intent1 = new Intent(this, RegisterActivity.class);
                startActivityForResult(intent1, REQUEST_REGISTER);
                break;
            case R.id.tv_find_password:
                Intent intent = new Intent(this, FindPasswordActivity.class);
                startActivityForResult(intent, REQUEST_FIND_PASSWORD);
                break;
        }
    }

    private void login() {
        final String username = et_phone.getText().toString().trim();
        // Trimmed, so leading or trailing spaces in the password are dropped before hashing.
        final String password = et_password.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
            et_phone.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            et_password.requestFocus();
            return;
        }

        DialogProgress.show(LoginActivity.this);
        // Only the MD5 of the password is sent; each of the three callback outcomes dismisses the
        // progress dialog.
        LoginLogic.login(username, MD5Utils.toMD5(password), new CommonCallback() {
            @Override
            public void succeed(Object obj) {
                DialogProgress.dismiss();
                loginSucceed();
            }

            @Override
            public void failed(Object obj) {
                DialogProgress.dismiss();
                // failed carries a message from the login logic and shows it as text, while error
                // is reported as a network problem.
                Toast.makeText(LoginActivity.this, obj.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void error(Object obj) {
                DialogProgress.dismiss();
                Toast.makeText(LoginActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void loginSucceed() {
        // The checks follow registration order: a user missing shopName starts at shop info even
        // if the licence and card are also empty. Each branch calls finish, so back does not
        // return to this screen.
        if (TextUtils.isEmpty(getUserBean().shopName)) {
            gotoActivity(RegisterShopInfoActivity.class);
            finish();
        } else if (TextUtils.isEmpty(getUserBean().businessLicenseNo)) {
            gotoActivity(RegisterLicenceActivity.class);
            finish();
        } else if (TextUtils.isEmpty(getUserBean().bankCard)) {
            gotoActivity(RegisterBankCardActivity.class);
            finish();
        } else {
            // Coming from the splash screen, MainActivity starts before the user is posted;
            // otherwise it starts after. In both cases the result is RESULT_OK and the current
            // user from MApplication is posted on RxBus.
            if (fromSplash) {
                gotoActivity(MainActivity.class);
            }
            setResult(RESULT_OK);
            RxBus.getInstance().post(MApplication.mApplication.mUserBean);
            if (!fromSplash) {
                gotoActivity(MainActivity.class);
            }
            finish();
        }
    }


    /**
     * Time of the last back press in milliseconds; 0 means there has been no press yet.
     */
    private long lastClickTime = 0;

    @Override
    public void onBackPressed() {
        if (lastClickTime <= 0) {
            Toast.makeText(this, "再按一次后退键退出应用", Toast.LENGTH_SHORT).show();
            lastClickTime = System.currentTimeMillis();
        } else {
            long currentClickTime = System.currentTimeMillis();
            // Two presses less than 1000 ms apart exit: presses at 5000 and 5800 ms exit, while at
            // 5000 and 6200 ms the second press shows the toast again and becomes the new
            // reference time.
            if (currentClickTime - lastClickTime < 1000) {
                // The caller receives Conf.REQUEST_LOGIN_OUT instead of RESULT_OK, which marks a
                // back-out rather than a login.
                setResult(Conf.REQUEST_LOGIN_OUT);
                finish();
            } else {
                Toast.makeText(this, "再按一次后退键退出应用", Toast.LENGTH_SHORT).show();
                lastClickTime = currentClickTime;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful register or password recovery goes straight to MainActivity without the
        // registration checks in loginSucceed.
        if (resultCode == RESULT_OK) {
            gotoActivity(MainActivity.class);
            finish();
        }
    }
}
