/*
 * Drives the members and marketing screens reached from the main screen's third page from start to
 * finish under Robolectric, against the test server's shop data. Each test seeds or reads that
 * data under a lock on server.shop(). Each test starts from vipTab, moves between screens with
 * open and next, and hands results back with answer, because Robolectric does not deliver a
 * finished activity's result by itself. Row contents are compared as one string built by texts.
 * VipRulesTest imports these static helpers.
 */
package com.lordatra.passkey_shop.ui.vip;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lordatra.passkey_shop.*;
import com.lordatra.passkey_shop.ui.MainActivity;
import com.lordatra.passkey_shop.ui.activity.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Collectors;

import backend.Shop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The members and marketing jobs, each from the app's start with a saved login, on the VIP tab. */
@Config(qualifiers = "w360dp-h2000dp")
public class VipJobsTest extends AppTestCase {

    /**
     * A saved login lets launchApp land on the main screen with a session. The test waits for the
     * pager's adapter because setCurrentItem on a ViewPager with no adapter has no page to select.
     */
    static MainActivity vipTab() throws Exception {
        saveLogin(PHONE, "e10adc3949ba59abbe56e057f20f883e");
        Activity a = launchApp();
        waitFor("pages", () -> ((ViewPager) a.findViewById(R.id.vp_main)).getAdapter() != null);
        ((ViewPager) a.findViewById(R.id.vp_main)).setCurrentItem(2);
        settle(100);
        return (MainActivity) a;
    }

    /**
     * Taps the view and returns the activity it started. The 350 ms wait is longer than the 300 ms
     * window in which the VIP menu ignores a second tap (see
     * vipMenuOpensItsScreensOneTapPer300ms), so back-to-back open calls each start their screen.
     */
    static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        click(from, id);
        settle(350);
        return next(cls);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so
     * callers scroll the row into view first. The short settle lets a pending scroll or data
     * change reach the layout.
     */
    static View row(RecyclerView rv, int position) {
        settle(50);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row of the list in the dialog on top (colours, validity days). */
    static void pickInDialog(int position) {
        // Only the most recently shown dialog is searched, so the dialog must have been opened
        // just before this call.
        row((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview), position).performClick();
        settle(50);
    }

    /** Hands a finished screen's result to the screen that started it. */
    static void answer(Activity parent, Activity child) {
        // The child's starting Intent identifies the request for receiveResult, so the parent's
        // onActivityResult gets the child's result code and data. The child must already have
        // called finish.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle(50);
    }

    /**
     * Walks depth-first in child order, and a GONE or INVISIBLE view hides its whole subtree.
     * Every visible TextView, Buttons and EditTexts included, adds its text plus '|'. One with
     * empty text adds a lone '|', which is where '||' in expected strings comes from.
     */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** Scrolls the list to its end and pulls it up past the trigger distance. */
    static void pullUp(Activity a) {
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        // Puts the list at its last row before the drag, since the pull-up load starts from the
        // end of the list. An empty adapter would ask for position -1 here.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        settle(50);
        View layout = a.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        // One gesture with event times t to t+3 ms at x=100: down at y=400, moves to 350 and then
        // 0, up at 0. That is a 400 px upward drag.
        float[] ys = {400, 350, 0, 0};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 100, ys[i], 0));
    }

    @Test
    public void membersPagedThenDetail() throws Exception {
        // Adds seven members for seller 1001 with card numbers 10010020 to 10010026 beside the
        // seeded ones. The list then needs a second page: 10 rows first, 12 after the pull-up.
        synchronized (server.shop()) {
            for (int i = 20; i < 27; i++) {
                Shop.Member m = new Shop.Member();
                m.sellerId = "1001"; m.userId = "2007"; m.cardNo = "100100" + i;
                server.shop().members.add(m);
            }
        }
        VipListActivity list = open(vipTab(), R.id.rv_vip_list, VipListActivity.class);
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        waitFor("first page", () -> rv.getAdapter().getItemCount() == 10);
        // Lets the loaded rows lay out before the drag gesture is sent.
        settle(600);
        pullUp(list);
        waitFor("second page", () -> rv.getAdapter().getItemCount() == 12);
        settle(600);
        // Row 1 is a seeded member whose row flattens to name, card number and distance. Tapping
        // it opens the detail, whose list has two adapter items: the member header and one coupon.
        rv.scrollToPosition(0);
        assertEquals("王五|卡号:10010002|2.2km|", texts(row(rv, 1)));
        row(rv, 1).performClick();
        VipDetailActivity detail = next(VipDetailActivity.class);
        RecyclerView coupons = detail.findViewById(R.id.recyclerview);
        waitFor("detail", () -> coupons.getAdapter().getItemCount() == 2);
        assertTrue(texts(coupons).startsWith("王五|会员卡号 10010002|剩余金额 120.50|剩余次数 3|会员优惠券|满100减20|全场通用|"));
    }

    @Test
    public void cardStyleSavedAndPreviewed() throws Exception {
        // Granting storage permissions up front keeps image picking from stopping at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        VipCardSettingActivity card = open(vipTab(), R.id.rv_vip_bg, VipCardSettingActivity.class);
        // Waits until the saved style, with its remark, has loaded before anything is edited.
        waitFor("style", () -> "凭卡享受会员优惠".equals(((TextView) card.findViewById(R.id.tv_remark)).getText().toString()));
        pickImage(card, R.id.rl_logo);
        pickImage(card, R.id.rl_bgImage);
        click(card, R.id.rl_bgColor);
        // Colour row 1 is the colour later found on the server as #5661f5.
        pickInDialog(1);
        click(card, R.id.rl_remark);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.et_content)).setText("周三会员日八折");
        edit.findViewById(R.id.tv_ok).performClick();
        assertEquals("周三会员日八折", ((TextView) card.findViewById(R.id.tv_remark)).getText().toString());
        click(card, R.id.btn_submit);
        waitForToast("设置成功");
        String bg;
        synchronized (server.shop()) {
            JsonObject s = server.shop().sellers.get(0);
            assertEquals("#5661f5 周三会员日八折", s.get("bgColor").getAsString() + " " + s.get("remark").getAsString());
            bg = s.get("bgImage").getAsString();
            String logo = s.get("logoUrl").getAsString();
            // Both uploaded images come back as distinct URLs under the server's files/ path. The
            // name after the last '/' of each must be a key in the server's file store.
            assertTrue(bg, bg.startsWith(server.baseUrl() + "files/"));
            assertTrue(logo, logo.startsWith(server.baseUrl() + "files/") && !logo.equals(bg));
            assertTrue(server.shop().files.keySet().containsAll(Arrays.asList(bg.replaceAll(".*/", ""), logo.replaceAll(".*/", ""))));
        }
        click(card, R.id.tv_title_bar_right_1);
        VipCardPreviewActivity preview = next(VipCardPreviewActivity.class);
        // The preview paints the saved colour at full alpha and gets the background image URL as
        // its 'bgImage' extra.
        assertEquals(0xff5661f5, ((ColorDrawable) preview.findViewById(R.id.fl_bg).getBackground()).getColor());
        assertEquals(bg, preview.getIntent().getStringExtra("bgImage"));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.img_bg).getVisibility());
    }

    /** Answers the gallery Intent the row starts with a real image file. */
    private static void pickImage(Activity a, int row) throws Exception {
        click(a, row);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Naming the file after the row id keeps the logo and background picks from overwriting
        // each other. A 60x40 PNG of one colour is enough for the screen to read and upload.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked" + row + ".png");
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the same Intent the row started, with the file URI as the picked content.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        settle(50);
    }

    /** Adds one item: the add button → DiscountChooseActivity → the kind's row → DiscountAddPayActivity. */
    static void addItem(DiscountSettingActivity setting, int addId, int kindRow, String money, String count, String item, int daysRow) {
        // Results are handed back innermost first. The pay screen's item reaches the choose
        // screen, which must then have finished with it before the setting screen receives it.
        DiscountChooseActivity choose = open(setting, addId, DiscountChooseActivity.class);
        DiscountAddPayActivity pay = open(choose, kindRow, DiscountAddPayActivity.class);
        // A null money skips the amount field for kinds without one. A negative daysRow leaves the
        // validity unpicked.
        if (money != null) type(pay, R.id.et_money, money);
        type(pay, R.id.et_count, count);
        type(pay, R.id.et_content, item);
        if (daysRow >= 0) {
            click(pay, R.id.ll_validTime);
            pickInDialog(daysRow);
        }
        click(pay, R.id.tv_title_bar_right_1);
        answer(choose, pay);
        answer(setting, choose);
    }

    @Test
    public void discountActivityBuiltPreviewedAndPublished() throws Exception {
        synchronized (server.shop()) {
            // Ends every seeded activity no later than now, so the setting screen finds no running
            // activity and shows its add button.
            server.shop().activities.forEach(a -> a.end = Math.min(a.end, System.currentTimeMillis() / 1000));
        }
        MainActivity main = vipTab();
        DiscountSettingActivity setting = open(main, R.id.rv_discount_setting, DiscountSettingActivity.class);
        RecyclerView rv = setting.findViewById(R.id.recyclerview);
        waitFor("no activity", () -> setting.findViewById(R.id.btn_add).getVisibility() == View.VISIBLE);
        // The first add uses btn_add on the empty screen; later adds use img_add, shown once the
        // list has items.
        addItem(setting, R.id.btn_add, R.id.rv_pay_for_count, "300", "10", "洗车", -1);
        addItem(setting, R.id.img_add, R.id.rv_coupon, "100", "20", "全场", 1);
        addItem(setting, R.id.img_add, R.id.rv_pay_for_count, "200", "5", "打蜡", -1);
        assertEquals(4, rv.getAdapter().getItemCount());
        String text = texts(rv);
        // Amounts and counts show as decimals, each item has an empty TextView ('||'), and
        // validity reads one year for recharge and the picked 7 days for the coupon.
        assertTrue(text, text.startsWith("充值活动|充值300.0元购买10次||使用时限:一年|充值200.0元购买5次||")
                && text.contains("优惠券活动|满100.0元减20.0元||使用时限:7天|"));
        // Row 1 holds the 200-yuan recharge item; after its deletion one recharge item is left,
        // which the published activity confirms.
        row(rv, 1).findViewById(R.id.img_delete).performClick();
        settle(50);
        assertFalse(texts(rv).contains("200.0"));
        click(setting, R.id.rl_validTime);
        pickInDialog(1);
        assertEquals("7天", ((TextView) setting.findViewById(R.id.tv_validTime)).getText().toString());

        DiscountPreviewActivity preview = open(setting, R.id.tv_title_bar_right_1, DiscountPreviewActivity.class);
        assertTrue(texts(preview.findViewById(R.id.recyclerview)).contains("洗车"));
        // The preview's end date is today plus the 7 picked days, formatted without zero padding.
        assertEquals(new SimpleDateFormat("yyyy.M.d").format(new Date(System.currentTimeMillis() + 7 * 86400000L)),
                ((TextView) preview.findViewById(R.id.tv_validTime)).getText().toString());

        click(setting, R.id.btn_submit);
        waitForToast("发布成功");
        assertTrue(setting.isFinishing());
        synchronized (server.shop()) {
            // The published activity is appended after the two seeded ones. It keeps 7 days and
            // one recharge item, whose count of 10 is stored as discount. Its full-reduction
            // coupon is stored as type 1 with a reduction of 20.
            Shop.Activity a = server.shop().activities.get(2);
            assertEquals("7 1 洗车 10.0 1 20.0", a.validDay + " " + a.recharge.size() + " " + a.recharge.get(0).serviceItem + " "
                    + a.recharge.get(0).discount + " " + a.coupon.get(0).type + " " + a.coupon.get(0).reductionConsumption);
        }
        DiscountSettingActivity again = open(main, R.id.rv_discount_setting, DiscountSettingActivity.class);
        // When reopened, the screen shows the published activity as current, with 7 days left and
        // amounts without decimals.
        waitFor("published activity", () -> texts(again.findViewById(R.id.recyclerview)).contains("距离活动结束：7天"));
        assertTrue(texts(again.findViewById(R.id.recyclerview)).contains("满100元减20元"));
    }

    @Test
    public void activityHistoryPagedAndDeleted() throws Exception {
        // Seeds ten expired activities, ids 100 to 109, each started 200+i days ago, lasting 3
        // days and holding one coupon item. The history then pages: 12 rows first, 14 after the
        // pull-up.
        synchronized (server.shop()) {
            for (int i = 0; i < 10; i++) {
                Shop.Activity a = new Shop.Activity();
                a.id = 100 + i; a.sellerId = "1001"; a.validDay = 3;
                a.time = System.currentTimeMillis() / 1000 - (200 + i) * 86400L;
                a.end = a.time + 3 * 86400L;
                Shop.Item it = new Shop.Item();
                it.type = 2; it.discount = 9; it.serviceItem = "旧活动" + i; it.validTime = "3";
                a.coupon.add(it);
                server.shop().activities.add(a);
            }
        }
        DiscountSettingActivity setting = open(vipTab(), R.id.rv_discount_setting, DiscountSettingActivity.class);
        ActivityHistoryActivity history = open(setting, R.id.img_title_bar_right_1, ActivityHistoryActivity.class);
        RecyclerView rv = history.findViewById(R.id.recyclerview);
        waitFor("first page", () -> rv.getAdapter().getItemCount() == 12);
        settle(600);
        pullUp(history);
        waitFor("second page", () -> rv.getAdapter().getItemCount() == 14);
        settle(600);
        rv.scrollToPosition(0);
        settle(50);
        String end;
        synchronized (server.shop()) {
            // Row 0 belongs to activities.get(1), whose end date heads the row in yyyy.MM.dd form.
            end = new SimpleDateFormat("yyyy.MM.dd").format(new Date(server.shop().activities.get(1).end * 1000));
        }
        View first = row(rv, 0), second = row(rv, 1), third = row(rv, 2);
        assertEquals(View.VISIBLE, first.findViewById(R.id.rl_header).getVisibility());
        assertTrue(texts(first), texts(first).startsWith(end + "截止|删除|全场菜品|"));
        // Rows of one activity share a header. Row 1 hides its header because it belongs to the
        // same activity as row 0, and row 2 starts the next activity.
        assertEquals(View.GONE, second.findViewById(R.id.rl_header).getVisibility());
        assertEquals(View.VISIBLE, third.findViewById(R.id.rl_header).getVisibility());
        // After the dialog's tv_top confirms, the whole activity goes. Both of its rows drop out
        // (14 to 12), and id 2 leaves the server.
        second.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_top).performClick();
        waitFor("rows removed", () -> rv.getAdapter().getItemCount() == 12);
        synchronized (server.shop()) {
            assertFalse(server.shop().activities.stream().anyMatch(a -> a.id == 2));
        }
        assertTrue(texts(row(rv, 0)).contains("|删除|招牌套餐|"));
    }

    @Test
    public void freeCouponGivenListedAndDeleted() throws Exception {
        MainActivity main = vipTab();
        FreeCouponSettingActivity give = open(main, R.id.rv_free, FreeCouponSettingActivity.class);
        type(give, R.id.et_content, "免费洗车一次");
        FreeCouponChooseTargetActivity target = open(give, R.id.ll_type, FreeCouponChooseTargetActivity.class);
        click(target, R.id.cb_some);
        // Targets one member by card number, which the setting screen then shows as the target.
        type(target, R.id.et_vip, "10010002");
        click(target, R.id.tv_title_bar_right_1);
        answer(give, target);
        assertEquals("10010002", ((TextView) give.findViewById(R.id.tv_user)).getText().toString());
        click(give, R.id.ll_validTime);
        pickInDialog(1);
        click(give, R.id.btn_submit);
        waitForToast("赠送成功");
        assertTrue(give.isFinishing());
        synchronized (server.shop()) {
            // The new ticket follows the two seeded ones. Exactly one type-3 claim with this name
            // exists, for user 2002.
            Shop.Ticket t = server.shop().tickets.get(2);
            assertEquals("免费洗车一次 10010002 7", t.content + " " + t.cardNo + " " + t.validDays);
            assertEquals("2002", server.shop().claims.stream().filter(c -> c.type == 3 && "免费洗车一次".equals(c.name))
                    .map(c -> c.userId).collect(Collectors.joining(",")));
        }
        FreeCouponSettingActivity again = open(main, R.id.rv_free, FreeCouponSettingActivity.class);
        FreeCouponListActivity list = open(again, R.id.img_title_bar_right_1, FreeCouponListActivity.class);
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        // Three tickets are listed with the new one first. Deleting it removes ticket id 3 from
        // the server.
        waitFor("history", () -> rv.getAdapter().getItemCount() == 3);
        assertTrue(texts(row(rv, 0)), texts(row(rv, 0)).startsWith("免费洗车一次|赠送对象:指定会员|有效期:7天|"));
        row(rv, 0).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_top).performClick();
        waitFor("deleted", () -> rv.getAdapter().getItemCount() == 2);
        synchronized (server.shop()) {
            assertFalse(server.shop().tickets.stream().anyMatch(t -> t.id == 3));
        }
    }

    @Test
    public void vipMenuOpensItsScreensOneTapPer300ms() throws Exception {
        MainActivity main = vipTab();
        // Two taps within 300 ms open only the first screen. next consumes VipListActivity, and
        // nothing else was started.
        click(main, R.id.rv_vip_list);
        click(main, R.id.rv_free);
        settle(350);
        next(VipListActivity.class);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The menu container itself starts no screen.
        click(main, R.id.ll_vip_menu);
        settle(350);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Spaced by open's 350 ms wait, each tap starts its own screen.
        open(main, R.id.rv_discount_setting, DiscountSettingActivity.class);
        open(main, R.id.rv_free, FreeCouponSettingActivity.class);
        open(main, R.id.rv_vip_bg, VipCardSettingActivity.class);
    }
}
