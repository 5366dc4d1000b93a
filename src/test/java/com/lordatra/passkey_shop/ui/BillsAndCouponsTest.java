/*
 * Tests the bills tab of the main screen against the server's seeded shop after logging in with a
 * saved seller. The tests cover its four lists, the month picker, paging by pull gestures, the
 * history of a settled period and the drawer's coupon records. openBills returns only once every
 * tab's list holds its expected row count. The helpers tab, rows and billIds turn what the lists
 * show into strings that can be compared with the server's data. Reads and changes of
 * server.shop() happen inside blocks synchronized on it.
 */
package com.lordatra.passkey_shop.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lordatra.passkey_shop.AppTestCase;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.ui.activity.BillHistoryActivity;
import com.lordatra.passkey_shop.ui.activity.CouponHistoryActivity;
import com.lordatra.passkey_shop.ui.fragment.BillFragment;
import com.lordatra.passkey_shop.utils.StringUtils;
import com.lordatra.passkey_shop.widgets.DialogProgress;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import backend.Shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Bills by month on the main screen's bills tab, the settlement flow and the coupon records. */
@Config(qualifiers = "w400dp-h5000dp")
public class BillsAndCouponsTest extends AppTestCase {
    /**
     * Password digest handed to saveLogin together with PHONE; the tests only pass it on.
     */
    static final String MD5 = "e10adc3949ba59abbe56e057f20f883e";

    /**
     * Saves the login, launches the app and polls the main activity's fragments for a BillFragment
     * that has a view. It then waits until tab 3 shows one settled period and tabs 0, 1 and 2 show
     * 5, 2 and 2 bill rows.
     */
    private BillFragment openBills() throws Exception {
        saveLogin(PHONE, MD5);
        MainActivity main = (MainActivity) launchApp();
        // A one-element array lets the lambda store the fragment it finds, since a lambda may only
        // capture effectively final locals.
        BillFragment[] bill = new BillFragment[1];
        waitFor("bills tab", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (f instanceof BillFragment && f.getView() != null) bill[0] = (BillFragment) f;
            return bill[0] != null;
        });
        // The null check on tab 3 comes first, so && stops before rows is read from a tab whose
        // view is not built yet.
        waitFor("the four tabs loaded", () -> tab(bill[0], 3) != null && rows(tab(bill[0], 3), R.id.tv_date).size() == 1
                && rows(tab(bill[0], 0), R.id.tv_billId).size() == 5 && rows(tab(bill[0], 1), R.id.tv_billId).size() == 2
                && rows(tab(bill[0], 2), R.id.tv_billId).size() == 2);
        settle(600); // the lists' delayed finish
        return bill[0];
    }

    /**
     * Returns null rather than throwing while the child fragments are still being added, so
     * callers can poll it inside waitFor. The index follows the child manager's list, which the
     * tests treat as tab order: 0 all, 1 not issued, 2 issued, 3 settled.
     */
    private static Fragment tab(BillFragment bills, int index) {
        List<Fragment> tabs = bills.getChildFragmentManager().getFragments();
        return tabs.size() > index && tabs.get(index).getView() != null ? tabs.get(index) : null;
    }

    /** The texts of the view with that id in each row the tab's list shows. */
    private static List<String> rows(Fragment tab, int id) {
        return rows((RecyclerView) tab.getView().findViewById(R.id.recyclerview), id);
    }

    static List<String> rows(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    /** The server's bill ids in the order numbers the tab shows, sorted. */
    private static String billIds(Fragment tab) {
        return billIds((RecyclerView) tab.getView().findViewById(R.id.recyclerview));
    }

    private static String billIds(RecyclerView list) {
        TreeSet<Integer> ids = new TreeSet<>();
        // substring(8) drops the first eight characters of the shown order number and parseInt
        // reads the rest, so a number ending in "000003" yields 3. The TreeSet sorts the ids and
        // drops repeats, so the result does not depend on row order.
        for (String orderId : rows(list, R.id.tv_billId)) ids.add(Integer.parseInt(orderId.substring(8)));
        return ids.toString();
    }

    /** Drags on the refresh layout: down (dy > 0) to refresh, up (dy < 0) to load more. */
    static void pull(ViewGroup layout, float dy) {
        // One gesture: DOWN at (100, 1000), two MOVEs to y + dy at 10 ms steps, then UP. All four
        // events share downTime t.
        long t = SystemClock.uptimeMillis();
        float x = 100, y = 1000;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void billsTabListsTheMonthByTabPagesAndPicksAnotherMonth() throws Exception {
        BillFragment bills = openBills();
        YearMonth now = YearMonth.now();
        TextView month = bills.getView().findViewById(R.id.tv_month);
        // The label zero-pads the month here, so month 3 shows as "03".
        assertEquals(now.getYear() + "年" + String.format("%02d", now.getMonthValue()) + "月", month.getText().toString());
        // all / not issued / issued: the seller's bills of this month with orderType any / 2 / 3
        assertEquals("[1, 2, 3, 4, 5]", billIds(tab(bills, 0)));
        assertEquals("[1, 2]", billIds(tab(bills, 1)));
        assertEquals("[3, 5]", billIds(tab(bills, 2)));
        YearMonth last = now.minusMonths(1);
        // The settled tab's row spans the previous month's first and last day, as ISO dates joined
        // by " 至 ".
        assertEquals(Arrays.asList(last.atDay(1) + " 至 " + last.atEndOfMonth()), rows(tab(bills, 3), R.id.tv_date));

        // a row of "all": bill 3 (member 2003, orderType 3 = issued)
        RecyclerView list = tab(bills, 0).getView().findViewById(R.id.recyclerview);
        // If no row's number ends in "000003", row stays null and the first assertion below fails
        // with a NullPointerException.
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_billId)).getText().toString().endsWith("000003")) row = list.getChildAt(i);
        long time;
        // bills.get(2) is the third seeded bill, bill 3; its time is in seconds, hence the * 1000
        // when the expected text is formatted.
        synchronized (server.shop()) {
            time = server.shop().bills.get(2).time;
        }
        assertEquals("10010003", ((TextView) row.findViewById(R.id.tv_vipId)).getText().toString());
        assertEquals("充值", ((TextView) row.findViewById(R.id.tv_payType)).getText().toString());
        assertEquals("招牌套餐10次", ((TextView) row.findViewById(R.id.tv_coupon)).getText().toString());
        assertEquals("300.00", ((TextView) row.findViewById(R.id.tv_total)).getText().toString());
        assertEquals("300.00", ((TextView) row.findViewById(R.id.tv_pay)).getText().toString());
        assertEquals(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(time * 1000)),
                ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        // The state icon is checked by the resource id its drawable was created from.
        assertEquals(R.mipmap.icon_bill_status_yi, shadowOf(((ImageView) row.findViewById(R.id.img_state)).getDrawable()).getCreatedFromResId());

        // 7 more bills: a refresh shows the first 10, a load-more the other 2
        synchronized (server.shop()) {
            // Ids 100–106 belong to seller 1001 with times a few seconds before now, so they join
            // this month's five bills. Those 12 fill a first page of 10 and a second page of 2.
            for (int i = 0; i < 7; i++) {
                Shop.Bill b = new Shop.Bill();
                b.id = 100 + i; b.sellerId = "1001"; b.userId = "2001"; b.orderType = 2; b.type = "充值"; b.time = System.currentTimeMillis() / 1000 - i;
                server.shop().bills.add(b);
            }
        }
        ViewGroup refresh = tab(bills, 0).getView().findViewById(R.id.refreshLayout);
        pull(refresh, 300);
        waitFor("first page", () -> rows(tab(bills, 0), R.id.tv_billId).size() == 10);
        settle(600);
        pull(refresh, -300);
        waitFor("second page", () -> rows(tab(bills, 0), R.id.tv_billId).size() == 12);

        // the picker: last month
        click(bills.getActivity(), R.id.img_date);
        // collect walks the dialog's views depth-first, so column 0 is the first NumberPicker in
        // the layout (year) and column 1 the second (month).
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> columns = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), columns);
        columns.get(0).setValue(last.getYear());
        columns.get(1).setValue(last.getMonthValue());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(10);
        // After a pick the month is not zero-padded, unlike the label checked at the start.
        assertEquals(last.getYear() + "年" + last.getMonthValue() + "月", month.getText().toString());
        waitFor("last month's bills", () -> billIds(tab(bills, 0)).equals("[6, 7, 8, 9, 10]"));
        // The progress dialog must be closed once last month's lists have loaded.
        assertFalse(DialogProgress.mProgressDialog != null && DialogProgress.mProgressDialog.isShowing());
        assertEquals("[9]", billIds(tab(bills, 1)));
        assertEquals("[8]", billIds(tab(bills, 2)));
        YearMonth before = last.minusMonths(1);
        // The settled tab moves back with the picked month and now shows the month before last.
        waitFor("the settlement made last month", () -> rows(tab(bills, 3), R.id.tv_date).equals(Arrays.asList(before.atDay(1) + " 至 " + before.atEndOfMonth())));
    }

    @Test
    public void settledRowOpensTheBillsOfItsPeriod() throws Exception {
        BillFragment bills = openBills();
        YearMonth last = YearMonth.now().minusMonths(1);
        RecyclerView settled = tab(bills, 3).getView().findViewById(R.id.recyclerview);
        // The one settled row counts the 5 bills of last month.
        assertEquals("结算笔数:5", ((TextView) settled.getChildAt(0).findViewById(R.id.tv_times)).getText().toString());
        settled.getChildAt(0).performClick();
        BillHistoryActivity history = next(BillHistoryActivity.class);
        // LocalDate.toString gives ISO yyyy-MM-dd, so the extras must be the period's first and
        // last day in that form.
        assertEquals(last.atDay(1).toString(), history.getIntent().getStringExtra("startDate"));
        assertEquals(last.atEndOfMonth().toString(), history.getIntent().getStringExtra("endDate"));
        RecyclerView list = history.findViewById(R.id.recyclerview);
        waitFor("the period's bills", () -> rows(list, R.id.tv_billId).size() == 5);
        // the seeded bills 6-10 are last month's; bill 8 shows its subsidy and the balance
        assertEquals("[6, 7, 8, 9, 10]", billIds(list));
        int row = 0;
        while (!rows(list, R.id.tv_billId).get(row).endsWith("000008")) row++;
        assertEquals("200.00", rows(list, R.id.tv_subsidy).get(row));
        assertEquals("1200.00", rows(list, R.id.tv_money).get(row));
    }

    @Test
    public void drawerCouponRecordsListClaimedAndUsedCoupons() throws Exception {
        BillFragment bills = openBills();
        bills.getView().findViewById(R.id.ib_menu).performClick();
        // Gives the drawer time to open before its coupon entry is clicked.
        settle(10);
        click(bills.getActivity(), R.id.rv_coupon);
        CouponHistoryActivity records = next(CouponHistoryActivity.class);
        TabLayout titles = records.findViewById(R.id.tabs);
        assertEquals("已领券单", titles.getTabAt(0).getText());
        assertEquals("已用券单", titles.getTabAt(1).getText());
        List<Fragment> tabs = records.getSupportFragmentManager().getFragments();
        waitFor("both tabs", () -> rows(tabs.get(0), R.id.tv_coupon).size() == 6 && rows(tabs.get(1), R.id.tv_coupon).size() == 3);
        // claimed: every claim, newest first; used: the used ones, last used first
        assertEquals(Arrays.asList("满100减20", "8折优惠券", "满100减20", "招牌套餐免费体验", "9折优惠券", "满50减10"), rows(tabs.get(0), R.id.tv_coupon));
        assertEquals(Arrays.asList("8折优惠券", "招牌套餐免费体验", "满50减10"), rows(tabs.get(1), R.id.tv_coupon));
        assertEquals("10010005", rows(tabs.get(0), R.id.tv_cardNo).get(0));
        long claimed, used;
        synchronized (server.shop()) {
            // The assertions tie claims.get(5) to the first "claimed" row and claims.get(0) to the
            // first "used" row; both times are in seconds.
            claimed = server.shop().claims.get(5).time;
            used = server.shop().claims.get(0).useTime;
        }
        assertEquals(StringUtils.getTimeByDate(new Date(claimed * 1000), "yyyy.MM.dd") + "领取", rows(tabs.get(0), R.id.tv_time).get(0));
        assertEquals(StringUtils.getTimeByDate(new Date(used * 1000), "yyyy.MM.dd") + "使用", rows(tabs.get(1), R.id.tv_time).get(0));
    }

    @Test
    public void timeTakesSecondsOrMillisecondsAndMoneyHasTwoDecimals() {
        // under 13 digits the time is seconds, else milliseconds; no pattern gives the default one
        String at = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(1500000000000L));
        // 1500000000 has 10 digits, so it is read as seconds and gives the same instant as the
        // 13-digit millisecond value below.
        assertEquals(at, StringUtils.timeFormat(1500000000L, "yyyy.MM.dd HH:mm:ss"));
        assertEquals(at, StringUtils.timeFormat(1500000000000L, "yyyy.MM.dd HH:mm:ss"));
        // A null pattern falls back to yyyy-MM-dd HH:mm:ss.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1500000000000L)), StringUtils.timeFormat(1500000000L, null));
        // m2 always prints two decimals: 3 becomes "3.00" and 1234.5f becomes "1234.50".
        assertEquals("3.00", StringUtils.m2(3));
        assertEquals("1234.50", StringUtils.m2(1234.5f));
    }

    @Test
    public void refusedRefreshKeepsTheListAndFailedLoadMoreClosesTheFooter() throws Exception {
        BillFragment bills = openBills();
        Fragment all = tab(bills, 0);
        ViewGroup refresh = all.getView().findViewById(R.id.refreshLayout);
        // refused: the server no longer knows the seller; the list stays, the header closes
        synchronized (server.shop()) {
            // Renaming the first seller's id to 9999 makes the server reject seller 1001, and the
            // app answers with the "请先登录" toast.
            server.shop().sellers.get(0).addProperty("sellerId", "9999");
        }
        pull(refresh, 300);
        waitForToast("请先登录");
        settle(600);
        assertEquals(5, rows(all, R.id.tv_billId).size());
        // Child 0 of the refresh layout is the pull-down header; after the refused refresh it is
        // hidden and the 5 rows remain.
        assertEquals(View.GONE, refresh.getChildAt(0).getVisibility());

        // failed: the server is gone; the load-more ends in the error row and its footer closes
        server.stop();
        pull(refresh, -300);
        // The footer (child 1) shows as soon as the pull ends, before the request fails.
        assertEquals(View.VISIBLE, refresh.getChildAt(1).getVisibility());
        waitForToast(RuntimeEnvironment.getApplication().getString(R.string.net_error));
        settle(600);
        // The error row has no tv_billId view, so no bill rows are counted.
        assertEquals(0, rows(all, R.id.tv_billId).size());
        assertEquals(View.GONE, refresh.getChildAt(1).getVisibility());
    }

    /**
     * Depth-first search that adds NumberPickers in layout order and does not look inside a
     * picker's own children.
     */
    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
