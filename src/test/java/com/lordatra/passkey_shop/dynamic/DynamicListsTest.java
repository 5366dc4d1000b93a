/*
 * Checks the lists that lead to a dynamic. Each test first logs in through
 * DynamicFeedTest.loggedInFeed. It then opens the new-messages list from the feed header, or
 * builds MyCommentActivity or SearchActivity directly with start. rows waits for an exact row
 * count and lays the list out. Tapping a row must open DynamicDetailActivity with the expected
 * extras.
 */
package com.lordatra.passkey_shop.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lordatra.passkey_shop.AppTestCase;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.ui.activity.DynamicDetailActivity;
import com.lordatra.passkey_shop.ui.activity.MyCommentActivity;
import com.lordatra.passkey_shop.ui.activity.NewMessageActivity;
import com.lordatra.passkey_shop.ui.activity.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Shop;

import static com.lordatra.passkey_shop.dynamic.DynamicFeedTest.layout;
import static com.lordatra.passkey_shop.dynamic.DynamicFeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The lists that lead to a dynamic: new messages, my comments and the shop-name search. */
public class DynamicListsTest extends AppTestCase {

    @Test
    public void unreadCountOpensNewMessagesWhichOpenTheDynamic() throws Exception {
        RecyclerView feed = DynamicFeedTest.loggedInFeed(4);
        // isShown is true only when the view and every ancestor are visible, so this waits until
        // the header actually shows the unread count.
        waitFor("count", () -> layout(feed).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_new_msg).isShown());
        feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_new_msg).performClick();
        // Five rows. Opening this list must mark every comment on the server as read.
        RecyclerView list = rows(next(NewMessageActivity.class), 5);
        assertEquals("回复自然贝美食坊:一定去", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_content));
        assertEquals("王五", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.tv_name));
        synchronized (server.shop()) {
            for (Shop.Comment c : server.shop().comments) assertTrue(c.read);
        }
        // Row 1 belongs to the first seeded dynamic, so the detail screen gets dynamicId 1.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("1", next(DynamicDetailActivity.class).getIntent().getStringExtra("dynamicId"));
    }

    @Test
    public void myCommentsListTheSellersRepliesAndOpenTheirDynamic() throws Exception {
        DynamicFeedTest.loggedInFeed(4);
        // A null name adds no extra. Row 1 is the seller's reply on the second dynamic, which also
        // passes sellerId 1001 on.
        RecyclerView list = rows(start(MyCommentActivity.class, null), 3);
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("回复赵六:充值享八五折", text(second, R.id.tv_comment));
        assertEquals("周末会员日，充值享优惠，到店即可办理。", text(second, R.id.tv_dynamic));
        second.performClick();
        DynamicDetailActivity detail = next(DynamicDetailActivity.class);
        assertEquals("2", detail.getIntent().getStringExtra("dynamicId"));
        assertEquals("1001", detail.getIntent().getStringExtra("sellerId"));
    }

    @Test
    public void searchListsTheDynamicsOfShopsByName() throws Exception {
        DynamicFeedTest.loggedInFeed(4);
        RecyclerView list = rows(start(SearchActivity.class, "美食坊"), 3);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("自然贝美食坊", text(first, R.id.tv_shopName));
        assertEquals("今日新品：招牌红烧肉上线，欢迎品尝！", text(first, R.id.tv_content));
        first.performClick();
        assertEquals("1", next(DynamicDetailActivity.class).getIntent().getStringExtra("dynamicId"));
        // A name that matches no shop gives a single placeholder row whose notice text is checked.
        RecyclerView none = rows(start(SearchActivity.class, "咖啡馆"), 1);
        assertEquals("暂无数据", text(none.findViewHolderForAdapterPosition(0).itemView, R.id.tv_notice));
    }

    private static Activity start(Class<? extends Activity> cls, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // The search name travels under the name extra; it is left out when null.
        if (name != null) intent.putExtra("name", name);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static RecyclerView rows(Activity activity, int count) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Waits for an exact count, then lays the list out so that every row's view holder can be
        // found.
        waitFor(count + " rows", () -> list.getAdapter().getItemCount() == count);
        return layout(list);
    }
}
