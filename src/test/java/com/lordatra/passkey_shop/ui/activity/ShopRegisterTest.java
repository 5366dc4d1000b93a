/*
 * Walks a seller through the three registration steps (shop info, licence and bank card) and
 * through editing them later, from the settings or after an SMS check. The seller with no profile
 * logs in, and sellerHas first fills in earlier steps on the server so the login lands on the step
 * under test. Pickers are opened with pick, driven with row, and their results delivered with
 * answer. Values are read back from screens with texts and from the server with stored, which
 * AccountTest also uses. Every returned result is passed to its screen by these helpers, and the
 * main looper is idled afterwards.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.lordatra.passkey_shop.AppTestCase;
import com.lordatra.passkey_shop.MApplication;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.model.UserBean;
import com.lordatra.passkey_shop.ui.MainActivity;
import com.lordatra.passkey_shop.utils.MD5Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import backend.ShopServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop registration steps and editing them, from the login or the settings. */
public class ShopRegisterTest extends AppTestCase {
    /**
     * The phone of the seeded seller with no shop profile, the same one AccountRulesTest adds
     * fields to.
     */
    static final String NEW_SELLER = "13900139000";

    @Test
    public void shopInfo() throws Exception {
        RegisterShopInfoActivity info = login(RegisterShopInfoActivity.class);
        type(info, R.id.et_shopName, "小王面馆");
        type(info, R.id.et_phone, "027-1234567");
        // Each refused submit names the next missing choice: city, then area, then address, then
        // category, in that order.
        submit(info, "请选择店铺所在城市");
        click(info, R.id.ll_area);
        // Tapping the area row before a city is chosen only raises this toast.
        assertEquals("请先选择所在城市", ShadowToast.getTextOfLatestToast());
        ChooseCityActivity city = pick(info, R.id.ll_city, ChooseCityActivity.class);
        row(city, R.id.rcv_pro, "湖北省");
        row(city, R.id.rcv_city, "武汉市");
        answer(info, city);
        submit(info, "请选择店铺所在区域");
        ChooseAreaActivity area = pick(info, R.id.ll_area, ChooseAreaActivity.class);
        row(area, R.id.recyclerview, "武昌区");
        answer(info, area);
        submit(info, "请选择店铺地址");
        LocationActivity location = pick(info, R.id.ll_location, LocationActivity.class);
        type(location, R.id.et_address, "中南路1号");
        View map = location.findViewById(R.id.mapView);
        // Each tap is 100 pixels right of and 100 up from the map's centre; the latitude and
        // longitude checked below are the point this tap picks.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) { // a tap north-east of the default
            map.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, map.getWidth() / 2f + 100, map.getHeight() / 2f - 100, 0));
        }
        click(location, R.id.tv_title_bar_right_1);
        answer(info, location);
        location = pick(info, R.id.ll_location, LocationActivity.class); // opened again, it starts at that point
        // The address is typed again before confirming. The coordinates checked below come from
        // this second confirm, so the tapped point must survive the reopening.
        type(location, R.id.et_address, "中南路1号");
        click(location, R.id.tv_title_bar_right_1);
        answer(info, location);
        submit(info, "请选择店铺所属分类");
        ChooseShopTypeActivity shopType = pick(info, R.id.ll_type, ChooseShopTypeActivity.class);
        row(shopType, R.id.recyclerview, "食");
        answer(info, shopType);
        click(info, R.id.ll_time);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TimePicker) dialog.findViewById(R.id.timePicker_start)).setHour(9);
        ((TimePicker) dialog.findViewById(R.id.timePicker_start)).setMinute(5);
        ((TimePicker) dialog.findViewById(R.id.timePicker_end)).setHour(21);
        ((TimePicker) dialog.findViewById(R.id.timePicker_end)).setMinute(30);
        dialog.findViewById(R.id.btn_ok).performClick();
        // Hours show without a leading zero, as 9:05, while minutes keep two digits.
        assertEquals("武汉市 武昌区 中南路1号 食 9:05 至 21:30", texts(info, R.id.tv_city, R.id.tv_area, R.id.tv_address, R.id.tv_type, R.id.tv_time));

        click(info, R.id.tv_title_bar_right_1);
        next(RegisterLicenceActivity.class);
        // The category row is stored as its id, 20, and the working time as start and end joined
        // by a dash.
        assertEquals("小王面馆 027-1234567 武汉市 武昌区 中南路1号 20 9:05-21:30",
                stored(server, NEW_SELLER, "sellerName", "landlines", "city", "county", "address", "type", "workingTime"));
        // Coordinates are compared within 1e-7 degrees.
        assertEquals(30.4599104, Double.parseDouble(stored(server, NEW_SELLER, "latitude")), 1e-7);
        assertEquals(114.3915274, Double.parseDouble(stored(server, NEW_SELLER, "longitude")), 1e-7);
        // The local copy, which a later edit starts from, holds the same.
        UserBean user = MApplication.mApplication.mUserBean;
        // The latitude is compared against the server's own string, so this relies on the local
        // double printing the same digits.
        assertEquals("小王面馆 027-1234567 武汉市 武昌区 中南路1号 20 9:05-21:30 " + stored(server, NEW_SELLER, "latitude"), String.join(" ",
                user.shopName, user.tel, user.city, user.county, user.address, "" + user.type, user.workingTime, "" + user.latitude));
    }

    @Test
    public void savedLoginResumesAtTheNextStep() throws Exception {
        saveLogin(NEW_SELLER, MD5Utils.toMD5(PASSWORD));
        Activity main = launchApp();
        next(RegisterShopInfoActivity.class);
        // The launched main screen finishes itself once the saved login sends it on to the
        // registration step.
        assertTrue(main.isFinishing());
    }

    @Test
    public void modifyInfoFromSettings() throws Exception {
        SettingActivity setting = AccountTest.settings();
        click(setting, R.id.tv_modify_info);
        RegisterShopInfoActivity info = next(RegisterShopInfoActivity.class);
        // Every field opens prefilled from the seeded seller's saved profile.
        assertEquals("自然贝美食坊 027-87654321 食 武汉市 洪山区 珞喻路1037号 9:00-21:00", texts(info, R.id.et_shopName,
                R.id.et_phone, R.id.tv_type, R.id.tv_city, R.id.tv_area, R.id.tv_address, R.id.tv_time));
        type(info, R.id.et_shopName, "自然贝美食坊光谷店");
        ChooseAreaActivity area = pick(info, R.id.ll_area, ChooseAreaActivity.class);
        row(area, R.id.recyclerview, "武昌区");
        answer(info, area);
        // When editing from the settings, the shop screen moves on with btn_next; the registration
        // flow uses the title bar button instead.
        click(info, R.id.btn_next);
        RegisterLicenceActivity licence = next(RegisterLicenceActivity.class);
        // The licence and card screens also open prefilled from the seeded seller's record.
        assertEquals("武汉自然贝餐饮有限公司 张三", texts(licence, R.id.et_licenseName, R.id.et_manager));
        click(licence, R.id.tv_title_bar_right_1);
        RegisterBankCardActivity bank = next(RegisterBankCardActivity.class);
        assertEquals("6222021001112223334 中国工商银行", texts(bank, R.id.et_cardNO, R.id.tv_bankName));
        click(bank, R.id.tv_title_bar_right_1);
        next(ModifyInfoProgressActivity.class);
        // The changed name and area are saved, and the untouched prefilled fields are saved as
        // they were.
        assertEquals("自然贝美食坊光谷店 武昌区 张三 中国工商银行", stored(server, PHONE, "sellerName", "county", "businessEntityName", "bankDeposit"));
    }

    @Test
    public void licence() throws Exception {
        // With only a shop name on the server, the login lands on the licence step.
        sellerHas("sellerName", "小王面馆");
        RegisterLicenceActivity licence = login(RegisterLicenceActivity.class);
        type(licence, R.id.et_licenseName, "小王面馆有限公司");
        type(licence, R.id.et_licenseId, "91420100MA4K00001X");
        type(licence, R.id.et_manager, "王五");
        type(licence, R.id.et_managerID, "420102199001011234");
        // One click flips the sex switch away from its default, giving the stored value checked
        // below.
        licence.findViewById(R.id.switch_sex).performClick();
        photo(licence, R.id.rcv_license, 0, 0xFFCC3333);
        photo(licence, R.id.rcv_manager, 0, 0xFF33CC33);
        photo(licence, R.id.rcv_manager, 1, 0xFF3333CC);
        // The local file paths the adapters hold for the three picked photos, in the same order as
        // the server fields read below.
        String[] local = {licence.licenseAdapter.getItem(0), licence.iDCardAdapter.getItem(0), licence.iDCardAdapter.getItem(1)};
        shadowOf(licence).clearNextStartedActivities();
        click(licence, R.id.tv_title_bar_right_1);
        next(RegisterBankCardActivity.class);
        assertEquals("小王面馆有限公司 91420100MA4K00001X 王五 420102199001011234 女", stored(server, NEW_SELLER,
                "businessLicenseName", "businessLicenseNo", "businessEntityName", "idNo", "businessEntitySex"));
        String[] urls = stored(server, NEW_SELLER, "businessLicenseImg", "idFaceImg", "idBackImg").split(" ");
        for (int i = 0; i < 3; i++) {
            // Each image must be uploaded under the server's files path and come back byte for
            // byte the same as the picked file.
            assertTrue(urls[i], urls[i].startsWith(server.baseUrl() + "files/"));
            try (InputStream in = new URL(urls[i]).openStream()) {
                assertArrayEquals(Files.readAllBytes(Paths.get(local[i])), in.readAllBytes());
            }
        }
    }

    @Test
    public void bankCard() throws Exception {
        // Shop name and licence number are present, so the login lands on the card step.
        sellerHas("sellerName", "小王面馆", "businessLicenseNo", "91420100MA4K00001X");
        RegisterBankCardActivity bank = login(RegisterBankCardActivity.class);
        type(bank, R.id.et_name, "王五");
        type(bank, R.id.et_cardNO, "6222020000000000001");
        type(bank, R.id.et_bankAddress, "武汉光谷支行");
        type(bank, R.id.et_phone, "13900139001");
        ChooseBankActivity choose = pick(bank, R.id.ll_bank, ChooseBankActivity.class);
        row(choose, R.id.recyclerview, "招商银行");
        answer(bank, choose);
        click(bank, R.id.tv_title_bar_right_1);
        ModifyInfoProgressActivity progress = next(ModifyInfoProgressActivity.class);
        assertEquals("王五 6222020000000000001 招商银行 武汉光谷支行 13900139001", stored(server, NEW_SELLER,
                "cardPersonName", "bankCard", "bankDeposit", "bankAddress", "reserveMobile"));
        // Backing out of the progress screen leads to the main screen.
        click(progress, R.id.img_title_bar_back);
        next(MainActivity.class);
    }

    @Test
    public void smsCheckBeforeEditing() throws Exception {
        AccountTest.main();
        ModifyInfoCheckActivity check = Robolectric.buildActivity(ModifyInfoCheckActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifyInfoCheckActivity.class)).setup().get();
        // The bound phone is shown masked, keeping its first three and last four digits.
        assertEquals("验证码将发送至您的绑定手机号 138****8000", texts(check, R.id.tv_notice));
        click(check, R.id.btn_get_checkCode);
        waitForToast("验证码获取成功");
        String code = server.smsCode(PHONE);
        // A wrong code, one digit longer than the real one, keeps the screen open and starts
        // nothing.
        type(check, R.id.et_checkCode, code + "0");
        click(check, R.id.btn_ok);
        settle(100);
        assertFalse(check.isFinishing());
        assertNull(shadowOf(check).getNextStartedActivity());
        type(check, R.id.et_checkCode, code);
        click(check, R.id.btn_ok);
        RegisterShopInfoActivity info = next(RegisterShopInfoActivity.class);
        assertEquals("自然贝美食坊", texts(info, R.id.et_shopName));
    }

    /** The seller without a profile logs in through the login screen and reaches the step cls. */
    private <T extends Activity> T login(Class<T> cls) throws Exception {
        // Launches the app and logs the no-profile seller in through the login screen; the screen
        // returned is the step the server record leads to.
        launchApp();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_phone, NEW_SELLER);
        type(login, R.id.et_password, PASSWORD);
        click(login, R.id.btn_login);
        return next(cls);
    }

    private void sellerHas(String... fieldsAndValues) {
        synchronized (server.shop()) {
            // Arguments come in name, value pairs; an odd count throws
            // ArrayIndexOutOfBoundsException when reading the last name's value.
            for (int i = 0; i < fieldsAndValues.length; i += 2) seller(server, NEW_SELLER).addProperty(fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
    }

    /** The fields of a seller as the server holds them, joined by spaces. */
    static String stored(ShopServer server, String phone, String... fields) {
        StringBuilder sb = new StringBuilder();
        synchronized (server.shop()) {
            // Gson's get returns null for a field the seller lacks, so getAsString then throws;
            // values are joined with single spaces.
            for (String f : fields) sb.append(sb.length() > 0 ? " " : "").append(seller(server, phone).get(f).getAsString());
        }
        return sb.toString();
    }

    private static JsonObject seller(ShopServer server, String phone) {
        // A linear search on the phone field; it takes no lock itself, so callers hold the
        // server.shop() lock around it.
        for (JsonObject s : server.shop().sellers) {
            if (s.get("phone").getAsString().equals(phone)) return s;
        }
        // Fails the test when no seller has that phone.
        throw new AssertionError("no seller " + phone);
    }

    static String texts(Activity a, int... ids) {
        StringBuilder sb = new StringBuilder();
        // Every id must name a TextView, or the cast throws.
        for (int id : ids) sb.append(sb.length() > 0 ? " " : "").append(((TextView) a.findViewById(id)).getText());
        return sb.toString();
    }

    private static void submit(Activity a, String refusal) {
        click(a, R.id.tv_title_bar_right_1);
        // Checks only the latest toast, so an earlier toast with the same text would also pass.
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
    }

    /** Clicks what starts the picker cls for a result and builds it. */
    static <T extends Activity> T pick(Activity from, int id, Class<T> cls) {
        // Cleared so that next sees the intent this click starts and not an earlier one.
        shadowOf(from).clearNextStartedActivities();
        click(from, id);
        return next(cls);
    }

    /** Hands the finished picker's result back to the screen that started it. */
    static void answer(Activity to, Activity picker) {
        // The picker must have finished itself before its result is taken.
        assertTrue(picker.isFinishing());
        // The picker's request intent, result code and result data are delivered to the starting
        // screen, as the system would do on return.
        shadowOf(to).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Idling the main looper runs the result handling before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the list row showing text. */
    static void row(Activity a, int listId, String text) {
        RecyclerView list = a.findViewById(listId);
        View[] row = new View[1];
        // Polls until one of the list's attached rows holds a TextView with exactly this text;
        // rows that are not laid out are never searched.
        waitFor("row " + text, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // The assignment is never null here, so the check returns true and keeps the row
                // in one step.
                if (shows(list.getChildAt(i), text)) return (row[0] = list.getChildAt(i)) != null;
            }
            return false;
        });
        row[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shows(View v, String text) {
        // Searches depth-first, and only a whole-text match counts.
        if (v instanceof TextView) return text.equals(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Picks a picture of the given colour from the gallery for the photo slot at position. */
    private static void photo(Activity a, int listId, int position, int color) throws Exception {
        settle(20); // the picked file is named by the time
        File file = File.createTempFile("pick", ".png");
        // A 1200 by 800 PNG in a single colour. The distinct colours used in licence() give each
        // photo different bytes, so a swapped upload fails the byte comparison.
        Bitmap bitmap = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).clearNextStartedActivities();
        RecyclerView list = a.findViewById(listId);
        waitFor("photo slot", () -> list.findViewHolderForAdapterPosition(position) != null);
        // Clicking the slot starts an activity for a result, and that started intent is answered
        // with RESULT_OK and the file's URI, as if the user had picked it.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Idling lets the picked picture be handled before the next photo or the submit.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
