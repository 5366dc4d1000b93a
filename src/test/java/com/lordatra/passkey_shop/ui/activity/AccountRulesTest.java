/*
 * Checks the rules the login and registration flows rely on, one rule at a time instead of through
 * whole journeys: the password hash format, which registration step a login lands on, what a login
 * saves for the next launch, which mobile numbers pass, and the province, city and area lookups.
 * The login-step checks drive a real LoginActivity against the test server and add fields to the
 * second seeded seller. Within one test, each call therefore sees the fields that earlier calls
 * added.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.lordatra.passkey_shop.AppTestCase;
import com.lordatra.passkey_shop.MApplication;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.db.LocationDao;
import com.lordatra.passkey_shop.model.LoginBean;
import com.lordatra.passkey_shop.model.ProCityAreaBean;
import com.lordatra.passkey_shop.ui.MainActivity;
import com.lordatra.passkey_shop.utils.JsonUtils;
import com.lordatra.passkey_shop.utils.MD5Utils;
import com.lordatra.passkey_shop.utils.SPUtils;
import com.lordatra.passkey_shop.utils.ValidateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the account and registration jobs rest on. */
public class AccountRulesTest extends AppTestCase {

    @Test
    public void md5IsLowerCaseHexWithLeadingZeros() {
        assertEquals(AccountTest.MD5, MD5Utils.toMD5(PASSWORD));
        // The expected digest starts with eight zeros, so this passes only if leading zero digits
        // are kept and the result stays 32 characters long.
        assertEquals("0000000018e6137ac2caab16074784a6", MD5Utils.toMD5("jk8ssl"));
        // Lower case already: register's toMD5(p).toLowerCase() and login's toMD5(p) are the same hash.
        assertEquals("a8105204604a0b11e916f3879aae3b0b", MD5Utils.toMD5("密码"));
    }

    @Test
    public void loginGoesToTheFirstMissingStep() throws Exception {
        // Shop info comes first even when a later part is there, then the licence, then the card.
        assertEquals(RegisterShopInfoActivity.class.getName(), stepAfterLogin("bankCard", "6222020000000000001"));
        // Fields accumulate across calls: this seller now has a card and a shop name but no
        // licence number, so the licence step comes next.
        assertEquals(RegisterLicenceActivity.class.getName(), stepAfterLogin("sellerName", "小王面馆"));
        // With shop name, licence number and card all present, no step is missing and the login
        // ends on the main screen.
        assertEquals(MainActivity.class.getName(), stepAfterLogin("businessLicenseNo", "91420100MA4K00001X"));
    }

    @Test
    public void savedLoginAndAutoLogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        stepAfterLogin("sellerName", "小王面馆");
        // The login saves its parameters as JSON under "loginparam", with the password already
        // hashed; that is what a later launch logs in with.
        LoginBean saved = JsonUtils.fromJson(SPUtils.get(app, "loginparam", "").toString(), LoginBean.class);
        assertEquals("13900139000 " + AccountTest.MD5, saved.username + " " + saved.password);
        assertEquals("1002", SPUtils.get(app, "userId", ""));

        // A saved login the server refuses: its message, then the login screen.
        saveLogin("13900139000", MD5Utils.toMD5("wrong"));
        // Clearing the in-memory user makes the launch depend on the saved login alone.
        MApplication.mApplication.mUserBean = null;
        launchApp();
        waitForToast("密码错误");
        next(LoginActivity.class);
    }

    @Test
    public void mobileNumbers() {
        assertTrue(ValidateUtils.isMobileNO("13800138000") && ValidateUtils.isMobileNO("19912345678"));
        // Refused in turn: a second digit of 2, a first digit of 2, ten digits, twelve digits, a
        // letter, and the empty string.
        for (String no : new String[]{"12800138000", "23800138000", "1380013800", "138001380001", "1380013800a", ""}) {
            assertFalse(no, ValidateUtils.isMobileNO(no));
        }
    }

    @Test
    public void locationQueries() {
        Context app = RuntimeEnvironment.getApplication();
        LocationDao dao = new LocationDao(app);
        dao.initProCityArea(app);
        // A second init must not duplicate rows, since each province below is still expected once.
        dao.initProCityArea(app);
        assertEquals("[110000 北京市, 330000 浙江省, 420000 湖北省, 440000 广东省]", names(dao.getProvinceList()));
        assertEquals("[420100 武汉市 in 420000, 420500 宜昌市 in 420000, 420600 襄阳市 in 420000]", names(dao.getCityListByProId(420000)));
        assertEquals("[420102 江岸区 in 420100, 420103 江汉区 in 420100, 420106 武昌区 in 420100]", names(dao.getAreaListByCityId(420100)));
        // An unknown city id gives an empty list and an unknown city name gives -1, with no
        // exception.
        assertEquals("[]", names(dao.getAreaListByCityId(-1)));
        assertEquals(420100, dao.getCityIdByName("武汉市"));
        assertEquals(-1, dao.getCityIdByName("洪山市"));
    }

    /** Logs the seeded seller without a profile in, once it has these parts, and gives the screen reached. */
    private String stepAfterLogin(String field, String value) {
        // The seller record is changed while holding the monitor of server.shop(), the same one
        // the helpers in ShopRegisterTest hold when touching seller records.
        synchronized (server.shop()) {
            server.shop().sellers.get(1).addProperty(field, value);
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, "13900139000");
        type(login, R.id.et_password, PASSWORD);
        // Cleared so that a screen started before the click cannot be mistaken for the one the
        // login opens.
        shadowOf(login).clearNextStartedActivities();
        click(login, R.id.btn_login);
        // A one-element array lets the lambda hand the started intent out, since a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        waitFor("next screen", () -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        return started[0].getComponent().getClassName();
    }

    private static String names(List<ProCityAreaBean> list) {
        List<String> out = new ArrayList<>();
        // Rows whose parent id is above zero get " in" and that id; provinces print without it, as
        // the expected strings above show.
        for (ProCityAreaBean b : list) out.add(b.id + " " + b.name + (b.parentId > 0 ? " in " + b.parentId : ""));
        return out.toString();
    }
}
