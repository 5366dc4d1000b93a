/*
 * Checks, one rule at a time, what the VIP marketing screens accept or refuse and what they send
 * to the server. The item and choose screens are built directly with the extras their caller
 * passes, so their input checks and kind conflicts are tested without walking from the main
 * screen. The other tests start from vipTab and reuse VipJobsTest's helpers. A refusal is read
 * back as the latest toast text, an accepted item as the DiscountBean in the result Intent, and
 * published data under a lock on server.shop().
 */
package com.lordatra.passkey_shop.ui.vip;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.lordatra.passkey_shop.*;
import com.lordatra.passkey_shop.model.DiscountBean;
import com.lordatra.passkey_shop.ui.MainActivity;
import com.lordatra.passkey_shop.ui.activity.*;
import com.lordatra.passkey_shop.ui.adapter.*;
import com.lordatra.passkey_shop.utils.JsonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Collectors;

import backend.Shop;

import static com.lordatra.passkey_shop.ui.vip.VipJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules the members and marketing jobs rest on: item checks, kind conflicts, history rows, publishing, targets. */
@Config(qualifiers = "w360dp-h2000dp")
public class VipRulesTest extends AppTestCase {

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** DiscountAddPayActivity for a kind, as DiscountChooseActivity starts it, filled and 完成 tapped: the notice, or the item sent back. */
    private static String item(int kind, String money, String count, int daysRow) {
        // Started alone with only the 'type' extra. The item is read from the result Intent the
        // screen set before finishing.
        DiscountAddPayActivity pay = Robolectric.buildActivity(DiscountAddPayActivity.class, new Intent().putExtra("type", kind)).setup().get();
        type(pay, R.id.et_money, money);
        type(pay, R.id.et_count, count);
        type(pay, R.id.et_content, "项目");
        if (daysRow >= 0) {
            click(pay, R.id.ll_validTime);
            pickInDialog(daysRow);
        }
        click(pay, R.id.tv_title_bar_right_1);
        // A screen that stays open has refused the item, and its latest toast gives the reason.
        if (!pay.isFinishing()) return toast();
        DiscountBean b = JsonUtils.fromJson(shadowOf(pay).getResultIntent().getStringExtra("data"), DiscountBean.class);
        // Gives type, money, discount, fullConsumption-reductionConsumption and validity text. For
        // example, kind 1 with 300 and 5 gives '1 300.0 5.0 0.0-0.0 一年': the count is stored as
        // discount, and an unpicked recharge validity reads one year.
        return b.type + " " + b.money + " " + b.discount + " " + b.fullConsumption + "-" + b.reductionConsumption + " " + b.validDays.dayStr;
    }

    @Test
    public void discountAddPayChecksEachKind() {
        // Kinds 1 and 2 need an amount and a count; for kind 2 the discount may be 10 but not
        // more. Both show one year even when row 2 is picked. Kinds 3 and 4 also need a picked
        // validity: row 1 is 7 days, row 2 is 15 days. Kind 4 refuses a reduction above the spend;
        // with 100 and 100, discount, spend and reduction all hold 100.0.
        assertEquals("请输入充值金额", item(1, "", "5", -1));
        assertEquals("请输入购买次数", item(1, "300", "", -1));
        assertEquals("1 300.0 5.0 0.0-0.0 一年", item(1, "300", "5", -1));
        assertEquals("请输入购买折扣(如7，表示7折)", item(2, "500", "", -1));
        assertEquals("折扣不得大于10", item(2, "500", "10.5", -1));
        assertEquals("2 500.0 10.0 0.0-0.0 一年", item(2, "500", "10", 2));
        assertEquals("请输入优惠折扣(如7，表示7折)", item(3, "", "", -1));
        assertEquals("请选择产品有效期", item(3, "", "8", -1));
        assertEquals("3 0.0 8.0 0.0-0.0 15天", item(3, "", "8", 2));
        assertEquals("请输入满减金额", item(4, "100", "", 1));
        assertEquals("请选择产品有效期", item(4, "100", "20", -1));
        assertEquals("减免额度不得大于消费额度", item(4, "100", "120", 1));
        assertEquals("4 100.0 100.0 100.0-100.0 7天", item(4, "100", "100", 1));
    }

    /** The kind DiscountChooseActivity starts from a row, given the list's pay and coupon kinds; 0 if blocked. */
    private static int chosen(int payType, int couponType, int row) {
        // Started with the list's current pay and coupon kinds; the tests pass 0 for a group that
        // has none yet.
        DiscountChooseActivity c = Robolectric.buildActivity(DiscountChooseActivity.class,
                new Intent().putExtra("payType", payType).putExtra("couponType", couponType)).setup().get();
        click(c, row);
        Intent started = shadowOf(c).getNextStartedActivity();
        // Returns 0 when no activity was started, meaning the row was blocked. It returns -1 if a
        // screen was started without a 'type' extra.
        return started == null ? 0 : started.getIntExtra("type", -1);
    }

    @Test
    public void discountChooseBlocksTheKindThatConflicts() {
        // Kinds 1 and 2 block each other, as do 3 and 4. A kind from the other group is not
        // blocked in any case checked; for example, coupon kind 3 still allows pay kind 2.
        assertEquals(0, chosen(1, 0, R.id.rv_discount));
        assertEquals(1, chosen(1, 0, R.id.rv_pay_for_count));
        assertEquals(0, chosen(2, 0, R.id.rv_pay_for_count));
        assertEquals(0, chosen(0, 4, R.id.rv_discount_coupon));
        assertEquals(4, chosen(0, 4, R.id.rv_coupon));
        assertEquals(0, chosen(2, 3, R.id.rv_coupon));
        assertEquals(3, chosen(2, 3, R.id.rv_discount_coupon));
        assertEquals(2, chosen(0, 3, R.id.rv_discount));
    }

    @Test
    public void cardStyleThatFailedToLoadIsNotSubmitted() throws Exception {
        MainActivity main = vipTab();
        String id, before;
        synchronized (server.shop()) {
            id = server.shop().sellers.get(0).get("sellerId").getAsString();
            // Pointing the seller record at another id makes the screen's load fail with the login
            // toast. The id is put back before the snapshot, so an update sent after the failed
            // load would change the snapshotted record.
            server.shop().sellers.get(0).addProperty("sellerId", "9999");
            server.shop().sellers.get(0).addProperty("bgColor", "#5661f5");
        }
        VipCardSettingActivity card = open(main, R.id.rv_vip_bg, VipCardSettingActivity.class);
        waitForToast("请先登录");
        synchronized (server.shop()) {
            server.shop().sellers.get(0).addProperty("sellerId", id);
            before = server.shop().sellers.get(0).toString();
        }
        // After the failed load, the title-bar action must leave the record unchanged, compared as
        // its whole JSON text after 500 ms.
        click(card, R.id.tv_title_bar_right_1);
        settle(500);
        synchronized (server.shop()) {
            assertEquals(before, server.shop().sellers.get(0).toString());
        }
    }

    private static String joined(List<DiscountBean> rows, java.util.function.Function<DiscountBean, Object> f) {
        // Joins one field of every row with commas; a null field shows as 'null'.
        return rows.stream().map(f).map(String::valueOf).collect(Collectors.joining(","));
    }

    @Test
    public void activityHistoryFlattensRechargeAndCouponItems() throws Exception {
        DiscountSettingActivity setting = open(vipTab(), R.id.rv_discount_setting, DiscountSettingActivity.class);
        ActivityHistoryActivity history = open(setting, R.id.img_title_bar_right_1, ActivityHistoryActivity.class);
        RecyclerView rv = history.findViewById(R.id.recyclerview);
        waitFor("history", () -> rv.getAdapter().getItemCount() == 4);
        List<DiscountBean> rows = ((ActivityHistoryAdapter) rv.getAdapter()).getData();
        String end1, end2;
        synchronized (server.shop()) {
            end1 = new SimpleDateFormat("yyyy.MM.dd").format(new Date(server.shop().activities.get(0).end * 1000));
            end2 = new SimpleDateFormat("yyyy.MM.dd").format(new Date(server.shop().activities.get(1).end * 1000));
        }
        // Each seeded activity becomes one row per item, recharge before coupon, with activity 2
        // first. Each row carries its activity's end date. isOver is 1 only for activity 1's rows,
        // so row 3 shows the out-of-time stamp while row 1 keeps it INVISIBLE.
        assertEquals("2,4,1,3", joined(rows, r -> r.type));
        assertEquals("2,2,1,1", joined(rows, r -> r.activityId));
        assertEquals(String.join(",", end2, end2, end1, end1), joined(rows, r -> r.endDate));
        assertEquals("0,0,1,1", joined(rows, r -> r.isOver));
        assertEquals(end1 + "截止", ((TextView) row(rv, 2).findViewById(R.id.tv_validDate)).getText().toString());
        assertEquals(View.VISIBLE, row(rv, 3).findViewById(R.id.img_out_time).getVisibility());
        assertEquals(View.INVISIBLE, row(rv, 1).findViewById(R.id.img_out_time).getVisibility());
    }

    @Test
    public void discountSettingDaysLeftAndPublishParams() throws Exception {
        synchronized (server.shop()) {
            // Keeps every seeded activity from still running, so the add button appears.
            server.shop().activities.forEach(a -> a.end = Math.min(a.end, System.currentTimeMillis() / 1000));
        }
        MainActivity main = vipTab();
        DiscountSettingActivity setting = open(main, R.id.rv_discount_setting, DiscountSettingActivity.class);
        waitFor("no activity", () -> setting.findViewById(R.id.btn_add).getVisibility() == View.VISIBLE);
        addItem(setting, R.id.btn_add, R.id.rv_discount, "500", "8.5", "全场", -1);
        addItem(setting, R.id.img_add, R.id.rv_discount_coupon, null, "9", "饮品", 3);
        // Without an activity validity, submitting only toasts and the preview action starts
        // nothing.
        click(setting, R.id.btn_submit);
        assertEquals("请设置活动有效期", toast());
        click(setting, R.id.tv_title_bar_right_1);
        assertNull(shadowOf(setting).getNextStartedActivity());
        click(setting, R.id.rl_validTime);
        // Validity row 3 is 30 days.
        pickInDialog(3);
        click(setting, R.id.btn_submit);
        waitForToast("发布成功");
        synchronized (server.shop()) {
            Shop.Activity a = server.shop().activities.get(2);
            Shop.Item r = a.recharge.get(0), c = a.coupon.get(0);
            // Expects seller 1001 and validDay 30. The discount recharge goes as type 2 with money
            // 500, discount 8.5 and validTime '1'. The discount coupon, kind 3 in the app, goes as
            // type 2 with discount 9 and validTime '30'.
            assertEquals("1001 30 2 500.0 8.5 1 2 9.0 30 饮品", String.join(" ", a.sellerId, "" + a.validDay, "" + r.type, "" + r.money,
                    "" + r.discount, r.validTime, "" + c.type, "" + c.discount, c.validTime, c.serviceItem));
        }
        DiscountSettingActivity shown = open(main, R.id.rv_discount_setting, DiscountSettingActivity.class);
        RecyclerView rv = shown.findViewById(R.id.recyclerview);
        waitFor("current activity", () -> rv.getVisibility() == View.VISIBLE);
        // Once reopened, the adapter's data holds the two items as kinds 2 and 3. Row 2 shows 30
        // days left, and row 0 ends today plus 30 days.
        assertEquals("2,3", joined(((DiscountAddAdapter) rv.getAdapter()).getData(), r -> r.type));
        assertEquals("距离活动结束：30天", ((TextView) row(rv, 2).findViewById(R.id.tv_left_day)).getText().toString());
        assertEquals(new SimpleDateFormat("yyyy.M.d").format(new Date(System.currentTimeMillis() + 30 * 86400000L)) + "截止",
                ((TextView) row(rv, 0).findViewById(R.id.tv_validDate)).getText().toString());
    }

    @Test
    public void freeCouponTargetRule() throws Exception {
        MainActivity main = vipTab();
        FreeCouponSettingActivity give = open(main, R.id.rv_free, FreeCouponSettingActivity.class);
        // Submitting checks the service item, then the target, then the validity. Each refusal
        // toasts and keeps the screen open.
        click(give, R.id.btn_submit);
        assertEquals("请输入服务项目", toast());
        type(give, R.id.et_content, "试吃");
        click(give, R.id.btn_submit);
        assertEquals("请选择赠送方式", toast());
        FreeCouponChooseTargetActivity target = open(give, R.id.ll_type, FreeCouponChooseTargetActivity.class);
        // All members is checked by default with the card field disabled. Choosing some members
        // swaps both, and a card number is then required before the screen finishes.
        assertTrue(((CheckBox) target.findViewById(R.id.cb_all)).isChecked());
        assertFalse(target.findViewById(R.id.et_vip).isEnabled());
        click(target, R.id.cb_some);
        assertFalse(((CheckBox) target.findViewById(R.id.cb_all)).isChecked());
        assertTrue(target.findViewById(R.id.et_vip).isEnabled());
        click(target, R.id.tv_title_bar_right_1);
        assertEquals("请输入会员卡号", toast());
        assertFalse(target.isFinishing());
        click(target, R.id.cb_all);
        click(target, R.id.tv_title_bar_right_1);
        answer(give, target);
        assertEquals("所有会员", ((TextView) give.findViewById(R.id.tv_user)).getText().toString());
        click(give, R.id.btn_submit);
        assertEquals("请选择产品有效期", toast());
        click(give, R.id.ll_validTime);
        pickInDialog(0);
        click(give, R.id.btn_submit);
        waitForToast("赠送成功");
        synchronized (server.shop()) {
            // An all-members ticket is stored as type 1 and gives five type-3 claims with this
            // name.
            assertEquals(1, server.shop().tickets.get(2).type);
            assertEquals(5, server.shop().claims.stream().filter(c -> "试吃".equals(c.name) && c.type == 3).count());
        }
    }
}
