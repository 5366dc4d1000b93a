package com.lordatra.passkey_shop.dynamic;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lordatra.passkey_shop.AppTestCase;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.ui.MainActivity;
import com.lordatra.passkey_shop.ui.activity.DynamicDetailActivity;
import com.lordatra.passkey_shop.ui.fragment.DynamicFragment;

import org.junit.Test;

import backend.Shop;

import static org.junit.Assert.assertEquals;

public class DynamicFeedTest extends AppTestCase {
    static final String MD5 = "e10adc3949ba59abbe56e057f20f883e";

    @Test
    public void feedPagesByFiveShowsUnreadCountAndOpensDetail() throws Exception {
        synchronized (server.shop()) {
            for (int i = 0; i < 4; i++) {
                Shop.Dynamic d = new Shop.Dynamic();
                d.id = 10 + i;
                d.sellerId = "1001";
                d.content = "旧动态" + i;
                d.imageUrls = "";
                d.time = System.currentTimeMillis() / 1000 - 86400L * (10 + i);
                server.shop().dynamics.add(d);
            }
        }
        saveLogin(PHONE, MD5);
        MainActivity main = (MainActivity) launchApp();
        View feed = waitForFeed(main);
        RecyclerView rv = feed.findViewById(R.id.recyclerview);
        waitFor("first page", () -> rv.getAdapter().getItemCount() == 6);
        waitFor("unread count", () -> "3条新消息".equals(text(layout(rv).findViewHolderForAdapterPosition(0).itemView, R.id.tv_new_msg)));
        assertEquals("今日新品：招牌红烧肉上线，欢迎品尝！", text(rv.findViewHolderForAdapterPosition(1).itemView, R.id.tv_content));
        assertEquals("旧动态1", text(rv.findViewHolderForAdapterPosition(5).itemView, R.id.tv_content));

        rv.scrollToPosition(5);
        pullUp(feed.findViewById(R.id.refreshLayout));
        waitFor("second page", () -> rv.getAdapter().getItemCount() == 8);
        assertEquals("旧动态3", text(layout(rv).findViewHolderForAdapterPosition(7).itemView, R.id.tv_content));

        layout(rv).findViewHolderForAdapterPosition(2).itemView.performClick();
        DynamicDetailActivity detail = next(DynamicDetailActivity.class);
        assertEquals("2", detail.getIntent().getStringExtra("dynamicId"));
    }

    static View waitForFeed(MainActivity main) {
        return fragmentView(main, DynamicFragment.class);
    }

    /** The view of the activity's fragment of that class, once it has one. */
    static View fragmentView(FragmentActivity activity, Class<? extends Fragment> cls) {
        final Fragment[] f = new Fragment[1];
        waitFor(cls.getSimpleName(), () -> {
            for (Fragment x : activity.getSupportFragmentManager().getFragments()) if (cls.isInstance(x)) f[0] = x;
            return f[0] != null && f[0].getView() != null;
        });
        return f[0].getView();
    }

    static RecyclerView layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 20000);
        return rv;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A pull up past the list's end, as a finger does. */
    static void pullUp(TwinklingRefreshLayout layout) {
        settle(600);
        long t = SystemClock.uptimeMillis();
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }
}
