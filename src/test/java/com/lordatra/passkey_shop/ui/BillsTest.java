package com.lordatra.passkey_shop.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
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
import com.lordatra.passkey_shop.ui.fragment.BillFragment;
import com.lordatra.passkey_shop.utils.StringUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import backend.Shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Bills by month on the main screen's bills tab, and the settlement flow. */
@Config(qualifiers = "w400dp-h5000dp")
public class BillsTest extends AppTestCase {
    static final String MD5 = "e10adc3949ba59abbe56e057f20f883e";

    private BillFragment openBills() throws Exception {
        saveLogin(PHONE, MD5);
        MainActivity main = (MainActivity) launchApp();
        BillFragment[] bill = new BillFragment[1];
        waitFor("bills tab", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (f instanceof BillFragment && f.getView() != null) bill[0] = (BillFragment) f;
            return bill[0] != null;
        });
        waitFor("the four tabs loaded", () -> tab(bill[0], 3) != null && rows(tab(bill[0], 3), R.id.tv_date).size() == 1
                && rows(tab(bill[0], 1), R.id.tv_billId).size() > 0);
        return bill[0];
    }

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
        TreeSet<Integer> ids = new TreeSet<>();
        for (String orderId : rows(tab, R.id.tv_billId)) ids.add(Integer.parseInt(orderId.substring(8)));
        return ids.toString();
    }

    /** Drags on the refresh layout: down (dy > 0) to refresh, up (dy < 0) to load more. */
    static void pull(ViewGroup layout, float dy) {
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
        assertEquals(now.getYear() + "年" + String.format("%02d", now.getMonthValue()) + "月", month.getText().toString());
        // all / not issued / issued: the seller's bills of this month with orderType any / 2 / 3
        assertEquals("[1, 2, 3, 4, 5]", billIds(tab(bills, 0)));
        assertEquals("[1, 2]", billIds(tab(bills, 1)));
        assertEquals("[3, 5]", billIds(tab(bills, 2)));
        YearMonth last = now.minusMonths(1);
        assertEquals(Arrays.asList(last.atDay(1) + " 至 " + last.atEndOfMonth()), rows(tab(bills, 3), R.id.tv_date));

        // a row of "all": bill 3 (member 2003, orderType 3 = issued)
        RecyclerView list = tab(bills, 0).getView().findViewById(R.id.recyclerview);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_billId)).getText().toString().endsWith("000003")) row = list.getChildAt(i);
        long time;
        synchronized (server.shop()) {
            time = server.shop().bills.get(2).time;
        }
        assertEquals("10010003", ((TextView) row.findViewById(R.id.tv_vipId)).getText().toString());
        assertEquals("充值", ((TextView) row.findViewById(R.id.tv_payType)).getText().toString());
        assertEquals("招牌套餐10次", ((TextView) row.findViewById(R.id.tv_coupon)).getText().toString());
        assertEquals("300.00", ((TextView) row.findViewById(R.id.tv_total)).getText().toString());
        assertEquals("300.00", ((TextView) row.findViewById(R.id.tv_pay)).getText().toString());
        assertEquals(new java.text.SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new java.util.Date(time * 1000)),
                ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(R.mipmap.icon_bill_status_yi, shadowOf(((ImageView) row.findViewById(R.id.img_state)).getDrawable()).getCreatedFromResId());

        // 7 more bills: a refresh shows the first 10, a load-more the other 2
        synchronized (server.shop()) {
            for (int i = 0; i < 7; i++) {
                Shop.Bill b = new Shop.Bill();
                b.id = 100 + i; b.sellerId = "1001"; b.userId = "2001"; b.orderType = 2; b.type = "充值"; b.time = System.currentTimeMillis() / 1000 - i;
                server.shop().bills.add(b);
            }
        }
        ViewGroup refresh = tab(bills, 0).getView().findViewById(R.id.refreshLayout);
        settle(600);
        pull(refresh, 300);
        waitFor("first page", () -> rows(tab(bills, 0), R.id.tv_billId).size() == 10);
        settle(600);
        pull(refresh, -300);
        waitFor("second page", () -> rows(tab(bills, 0), R.id.tv_billId).size() == 12);

        // the picker: last month
        click(bills.getActivity(), R.id.img_date);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> columns = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), columns);
        columns.get(0).setValue(last.getYear());
        columns.get(1).setValue(last.getMonthValue());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(10);
        assertEquals(last.getYear() + "年" + last.getMonthValue() + "月", month.getText().toString());
        waitFor("last month's bills", () -> billIds(tab(bills, 0)).equals("[6, 7, 8, 9, 10]"));
        assertEquals("[9]", billIds(tab(bills, 1)));
        assertEquals("[8]", billIds(tab(bills, 2)));
        YearMonth before = last.minusMonths(1);
        waitFor("the settlement made last month", () -> rows(tab(bills, 3), R.id.tv_date).equals(Arrays.asList(before.atDay(1) + " 至 " + before.atEndOfMonth())));
    }

    static void dbg(ViewGroup l) throws Exception {
        for (String n : new String[]{"refreshing", "loadingMore", "dragDirection", "listener"}) {
            java.lang.reflect.Field f = l.getClass().getDeclaredField(n); f.setAccessible(true);
            System.out.println("DBG " + n + "=" + f.get(l));
        }
        System.out.println("DBG child " + l.getChildAt(2) + " ty=" + l.getChildAt(2).getTranslationY() + " h=" + l.getHeight() + " shown=" + l.isShown()+ " canUp=" + l.getChildAt(2).canScrollVertically(-1));
    }

    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
