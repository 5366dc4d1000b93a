package com.lordatra.passkey_shop.dynamic;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordatra.passkey_shop.AppTestCase;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.ui.MainActivity;
import com.lordatra.passkey_shop.ui.activity.DynamicCommentActivity;
import com.lordatra.passkey_shop.ui.activity.DynamicDetailActivity;
import com.lordatra.passkey_shop.ui.fragment.DynamicCommentFragment;
import com.lordatra.passkey_shop.ui.fragment.DynamicPraiseFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.Shop;

import static com.lordatra.passkey_shop.dynamic.DynamicFeedTest.fragmentView;
import static com.lordatra.passkey_shop.dynamic.DynamicFeedTest.layout;
import static com.lordatra.passkey_shop.dynamic.DynamicFeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DynamicCommentTest extends AppTestCase {

    @Test
    public void commentsAndLikesTabsReplyAndDelete() throws Exception {
        saveLogin(PHONE, DynamicFeedTest.MD5);
        RecyclerView feed = DynamicFeedTest.waitForFeed((MainActivity) launchApp()).findViewById(R.id.recyclerview);
        waitFor("feed", () -> feed.getAdapter().getItemCount() == 4);
        layout(feed).findViewHolderForAdapterPosition(1).itemView.performClick();
        DynamicDetailActivity detail = next(DynamicDetailActivity.class);
        RecyclerView likes = fragmentView(detail, DynamicPraiseFragment.class).findViewById(R.id.recyclerview);
        waitFor("likes", () -> likes.getAdapter().getItemCount() == 3);
        assertEquals("小明", text(layout(likes).findViewHolderForAdapterPosition(0).itemView, R.id.tv_name));
        RecyclerView comments = fragmentView(detail, DynamicCommentFragment.class).findViewById(R.id.recyclerview);
        waitFor("comments", () -> comments.getAdapter().getItemCount() == 2);
        View first = layout(comments).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("看起来很好吃！", text(first, R.id.tv_content));
        assertEquals(2, ((ViewGroup) first.findViewById(R.id.ll_reply)).getChildCount());

        first.findViewById(R.id.tv_reply).performClick();
        ShadowActivity.IntentForResult open = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(4099, open.requestCode);
        DynamicCommentActivity reply = Robolectric.buildActivity(DynamicCommentActivity.class, open.intent).setup().get();
        type(reply, R.id.et_comment, "明天见");
        click(reply, R.id.tv_title_bar_right_1);
        waitForToast("评论成功");
        assertTrue(reply.isFinishing());
        shadowOf(detail).receiveResult(open.intent, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        waitFor("reply listed", () -> {
            ViewGroup replies = layout(comments).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_reply);
            return replies.getChildCount() == 3 && "自然贝美食坊:回复李四:明天见".equals(((TextView) replies.getChildAt(2)).getText().toString());
        });

        layout(comments).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_top).performClick();
        waitFor("deleted", () -> comments.getAdapter().getItemCount() == 1);
        assertEquals("看起来很好吃！", text(layout(comments).findViewHolderForAdapterPosition(0).itemView, R.id.tv_content));
        synchronized (server.shop()) {
            for (Shop.Comment c : server.shop().comments) assertTrue(c.id != 2);
        }
    }
}
