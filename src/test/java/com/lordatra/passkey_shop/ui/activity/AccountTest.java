/*
 * Runs each account job end to end from the app's launch: logging in, registering, resetting a
 * forgotten password, changing the password, logging out and opening the about page. Each test
 * drives the real activities against the test server. It reads results back from the app's user
 * object, its saved preferences and the server's seller records. The main() and settings() helpers
 * get the seeded seller logged in from a saved login, and ShopRegisterTest reuses them.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.lordatra.passkey_shop.AppTestCase;
import com.lordatra.passkey_shop.MApplication;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.ui.MainActivity;
import com.lordatra.passkey_shop.utils.MD5Utils;
import com.lordatra.passkey_shop.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs, each from the app's start. */
public class AccountTest extends AppTestCase {
    /**
     * The hash of PASSWORD in the form the app sends and saves; AccountRulesTest checks that
     * toMD5(PASSWORD) gives exactly this.
     */
    static final String MD5 = "e10adc3949ba59abbe56e057f20f883e";

    @Test
    public void logIn() throws Exception {
        launchApp();
        LoginActivity login = next(LoginActivity.class);
        click(login, R.id.btn_login);
        settle(100);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, PHONE);
        click(login, R.id.btn_login);
        settle(100);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Both empty-field refusals happen before any request, so no progress dialog has been
        // shown yet.
        assertNull("no request, so no progress dialog", ShadowDialog.getLatestDialog());
        type(login, R.id.et_password, "654321");
        click(login, R.id.btn_login);
        waitForToast("密码错误");
        // A refused login leaves no user object behind.
        assertNull(MApplication.mApplication.mUserBean);

        type(login, R.id.et_password, PASSWORD);
        click(login, R.id.btn_login);
        next(MainActivity.class);
        assertEquals("自然贝美食坊", MApplication.mApplication.mUserBean.shopName);

        // Started from a splash screen, the login opens the main screen once.
        login = Robolectric.buildActivity(LoginActivity.class, new Intent(login, LoginActivity.class).putExtra("fromSplash", true)).setup().get();
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_password, PASSWORD);
        click(login, R.id.btn_login);
        next(MainActivity.class);
        // No second start is left queued on the application, so the main screen was opened only
        // once.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The next launch logs in by itself from the saved login.
        MApplication.mApplication.mUserBean = null;
        MainActivity main = (MainActivity) launchApp();
        waitFor("auto-login", () -> MApplication.mApplication.mUserBean != null);
        settle(200);
        // Nothing is started from the main screen, so the saved login was accepted without a
        // detour to the login screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("自然贝美食坊", ((TextView) main.findViewById(R.id.tv_shopName)).getText().toString());
    }

    @Test
    public void register() throws Exception {
        launchApp();
        LoginActivity login = next(LoginActivity.class);
        click(login, R.id.tv_register);
        RegisterActivity reg = next(RegisterActivity.class);
        type(reg, R.id.et_phone, "1370013700");
        click(reg, R.id.btn_get_checkCode);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // The ten-digit number is refused in the app, so the server never issued a code for it.
        assertNull(server.smsCode("1370013700"));

        type(reg, R.id.et_phone, "13700137000");
        click(reg, R.id.btn_get_checkCode);
        waitForToast("验证码获取成功");
        Button button = reg.findViewById(R.id.btn_get_checkCode);
        // The label counts down in seconds, any value from 0 to 59, while the button stays
        // disabled.
        waitFor("count down", () -> button.getText().toString().matches("[1-5]?\\d秒后重新获取"));
        assertFalse(button.isEnabled());

        type(reg, R.id.et_password, "abc123");
        // With a code of "0" the request is sent but the server refuses it.
        type(reg, R.id.et_checkCode, "0");
        click(reg, R.id.btn_register);
        waitForToast("验证码错误");
        type(reg, R.id.et_checkCode, server.smsCode("13700137000"));
        click(reg, R.id.btn_register);
        next(RegisterShopInfoActivity.class);
        assertEquals("13700137000", MApplication.mApplication.mUserBean.userName);
        // The server stores the MD5 of the new password, not the password itself.
        assertEquals(MD5Utils.toMD5("abc123"), ShopRegisterTest.stored(server, "13700137000", "password"));
    }

    @Test
    public void findPassword() throws Exception {
        launchApp();
        LoginActivity login = next(LoginActivity.class);
        click(login, R.id.tv_find_password);
        FindPasswordActivity find = next(FindPasswordActivity.class);
        type(find, R.id.et_phone, PHONE);
        click(find, R.id.btn_get_checkCode);
        waitForToast("验证码获取成功");
        type(find, R.id.et_password, "newpass");
        type(find, R.id.et_checkCode, server.smsCode(PHONE));
        click(find, R.id.btn_find);
        waitFor("reset", find::isFinishing);
        // The finished reset screen's result code is handed back to the login screen by the test,
        // with no data. The login then goes on to the main screen as the reset seller.
        shadowOf(login).receiveResult(find.getIntent(), shadowOf(find).getResultCode(), null);
        next(MainActivity.class);
        assertEquals(PHONE, MApplication.mApplication.mUserBean.userName);
        assertEquals(MD5Utils.toMD5("newpass"), ShopRegisterTest.stored(server, PHONE, "password"));
    }

    @Test
    public void changePassword() throws Exception {
        SettingActivity setting = settings();
        click(setting, R.id.tv_modify_pwd);
        ChangePasswordActivity change = next(ChangePasswordActivity.class);
        type(change, R.id.et_oldPwd, "000000");
        type(change, R.id.et_newPwd, "654321");
        click(change, R.id.btn_find);
        waitForToast("原密码错误");
        type(change, R.id.et_oldPwd, PASSWORD);
        click(change, R.id.btn_find);
        waitForToast("密码修改成功");
        assertTrue(change.isFinishing());
        assertEquals(MD5Utils.toMD5("654321"), ShopRegisterTest.stored(server, PHONE, "password"));
        // The saved login follows, so the next launch still logs in by itself.
        assertTrue(SPUtils.get(change, "loginparam", "").toString().contains(MD5Utils.toMD5("654321")));
    }

    @Test
    public void logOut() throws Exception {
        MainActivity main = main();
        main.getDrawer().openDrawer();
        click(main, R.id.rv_login_out);
        // Gives the drawer and the confirm dialog time to appear before the dialog's OK button is
        // looked up.
        settle(400);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        next(LoginActivity.class);
        assertNull(MApplication.mApplication.mUserBean);
        // Logging out empties the saved login, so the following launch stops at the login screen.
        assertEquals("", SPUtils.get(main, "loginparam", ""));
        launchApp();
        next(LoginActivity.class);
    }

    @Test
    public void about() throws Exception {
        click(settings(), R.id.tv_about);
        WebActivity web = next(WebActivity.class);
        String url = server.baseUrl() + "home/tips/about";
        assertEquals("关于我们", ((TextView) web.findViewById(R.id.tv_title_bar_title)).getText().toString());
        assertEquals(url, shadowOf(web.webView).getLastLoadedUrl());
        // Fetching the same URL confirms that the server really serves the page the web view was
        // pointed at.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>关于我们</h2>"));
        }
    }

    /** The seeded seller logged in by the saved login, on the main screen. */
    static MainActivity main() throws Exception {
        // Saves the seeded seller's phone with the hash of PASSWORD, so the launch logs in without
        // showing the login screen.
        saveLogin(PHONE, MD5);
        MainActivity main = (MainActivity) launchApp();
        waitFor("auto-login", () -> MApplication.mApplication.mUserBean != null);
        // A short settle after the user appears, before callers look at the main screen.
        settle(200);
        return main;
    }

    /** Drawer → settings. */
    static SettingActivity settings() throws Exception {
        MainActivity main = main();
        main.getDrawer().openDrawer();
        click(main, R.id.rv_setting);
        // Lets the drawer's click start the settings screen before next looks for it.
        settle(400);
        return next(SettingActivity.class);
    }
}
