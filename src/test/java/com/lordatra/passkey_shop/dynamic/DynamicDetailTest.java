/*
 * Drives a dynamic's detail screen opened from the feed, through openFirstDynamic and
 * DynamicFeedTest.loggedInFeed. It reads the fragments of DynamicDetailActivity: the detail list,
 * whose header row and offer row are checked, plus the likes and comments lists. The results are
 * compared with the backend's shop state. Every read or write of server.shop() here is done inside
 * synchronized(server.shop()), and new checks on that state should follow the same rule. Screens
 * that the app only asks to start are built by hand from the recorded intents, and results are fed
 * back with receiveResult.
 */
package com.lordatra.passkey_shop.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lordatra.passkey_shop.AppTestCase;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.ui.activity.DynamicCommentActivity;
import com.lordatra.passkey_shop.ui.activity.DynamicDetailActivity;
import com.lordatra.passkey_shop.ui.activity.ImageListActivity;
import com.lordatra.passkey_shop.ui.activity.LocationShowActivity;
import com.lordatra.passkey_shop.ui.fragment.DynamicCommentFragment;
import com.lordatra.passkey_shop.ui.fragment.DynamicDetailFragment;
import com.lordatra.passkey_shop.ui.fragment.DynamicPraiseFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import backend.Shop;

import static com.lordatra.passkey_shop.dynamic.DynamicFeedTest.fragmentView;
import static com.lordatra.passkey_shop.dynamic.DynamicFeedTest.layout;
import static com.lordatra.passkey_shop.dynamic.DynamicFeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A dynamic's detail screen (from the feed): its detail tab, photos, map, comments and likes. */
public class DynamicDetailTest extends AppTestCase {

    @Test
    public void detailShowsDynamicPhotosOffersAndMap() throws Exception {
        // The detail list's row 0 is the header and row 1 is the offer; detailList waits for
        // exactly three rows.
        DynamicDetailActivity detail = openFirstDynamic();
        RecyclerView list = detailList(detail);
        View header = layout(list).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("今日新品：招牌红烧肉上线，欢迎品尝！", text(header, R.id.tv_content));
        assertEquals("武汉市洪山区珞喻路1037号", text(header, R.id.tv_address));
        long end;
        // The header's date comes from the second seeded activity's end time, which is kept in
        // seconds; that is why it is multiplied by 1000 before formatting, and the suffix follows
        // the date.
        synchronized (server.shop()) {
            end = server.shop().activities.get(1).end;
        }
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date(end * 1000)) + "截止", text(header, R.id.tv_time));
        View offer = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("充值500.0元购买8.5折", text(offer, R.id.tv_title));
        // While the offer's end is still ahead, its over marker stays hidden.
        assertEquals(View.GONE, offer.findViewById(R.id.tv_over).getVisibility());

        RecyclerView photos = header.findViewById(R.id.rcv_img);
        assertEquals(3, photos.getAdapter().getItemCount());
        // Tapping the second photo (position 1) opens the gallery at that photo, so the second
        // image file is the one shown.
        layout(photos).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sdv).performClick();
        ImageListActivity gallery = next(ImageListActivity.class);
        assertEquals(server.baseUrl() + "img/dyn-1-2.png", shownImage(gallery));
        ((ViewPager) gallery.findViewById(R.id.viewpager)).setCurrentItem(2);
        settle(100);
        assertEquals(server.baseUrl() + "img/dyn-1-3.png", shownImage(gallery));

        // Tapping the address opens the location screen, which places a marker on its map.
        header.findViewById(R.id.tv_address).performClick();
        MapView map = next(LocationShowActivity.class).findViewById(R.id.mapView);
        // The marker list and each marker's position are private fields of the map library, so
        // they are read by reflection. Exactly one marker is expected, at the seeded coordinates,
        // to within 1e-9 degrees.
        Field overlays = BaiduMap.class.getDeclaredField("overlays"), position = Class.forName("com.baidu.mapapi.map.MarkerOptions").getDeclaredField("position");
        overlays.setAccessible(true);
        position.setAccessible(true);
        List<?> markers = (List<?>) overlays.get(map.getMap());
        assertEquals(1, markers.size());
        LatLng at = (LatLng) position.get(markers.get(0));
        assertEquals(30.459448, at.latitude, 1e-9);
        assertEquals(114.390991, at.longitude, 1e-9);

        // Moves the offer's end 60 seconds into the past, matching the seconds unit above.
        synchronized (server.shop()) {
            server.shop().activities.get(1).end = System.currentTimeMillis() / 1000 - 60;
        }
        // A new detail activity built from the same intent loads the changed data. Its offer row
        // then shows the over marker and is drawn at 0.4 alpha.
        offer = layout(detailList(Robolectric.buildActivity(DynamicDetailActivity.class, detail.getIntent()).setup().get()))
                .findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, offer.findViewById(R.id.tv_over).getVisibility());
        assertEquals(0.4f, offer.getAlpha(), 1e-6);
    }

    @Test
    public void commentsAndLikesTabsReplyAndDelete() throws Exception {
        DynamicDetailActivity detail = openFirstDynamic();
        // Seeded state gives three likes and two comments. Comment row 1 is the one with two
        // replies, and row 0 is the comment with id 2 that is deleted below.
        RecyclerView likes = fragmentView(detail, DynamicPraiseFragment.class).findViewById(R.id.recyclerview);
        waitFor("likes", () -> likes.getAdapter().getItemCount() == 3);
        assertEquals("小明", text(layout(likes).findViewHolderForAdapterPosition(0).itemView, R.id.tv_name));
        RecyclerView comments = fragmentView(detail, DynamicCommentFragment.class).findViewById(R.id.recyclerview);
        waitFor("comments", () -> comments.getAdapter().getItemCount() == 2);
        View first = layout(comments).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("看起来很好吃！", text(first, R.id.tv_content));
        assertEquals(2, ((ViewGroup) first.findViewById(R.id.ll_reply)).getChildCount());

        // The reply link starts the comment screen for a result, with the request code checked.
        // Robolectric only records that start, so the screen is built from the recorded intent.
        first.findViewById(R.id.tv_reply).performClick();
        ShadowActivity.IntentForResult open = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(4099, open.requestCode);
        DynamicCommentActivity reply = Robolectric.buildActivity(DynamicCommentActivity.class, open.intent).setup().get();
        // Tapping the first cell of the reply's photo grid starts a picker for a result. A cyan
        // image file is returned as its data.
        layout(reply.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(reply).receiveResult(shadowOf(reply).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(DynamicFeedTest.image(null, Color.CYAN))));
        type(reply, R.id.et_comment, "明天见");
        // After the success toast, the reply screen is finishing. Its result code and intent are
        // passed back to the detail screen so that the comments list reloads.
        click(reply, R.id.tv_title_bar_right_1);
        waitForToast("评论成功");
        assertTrue(reply.isFinishing());
        shadowOf(detail).receiveResult(open.intent, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        // The new reply must appear as the third line under the comment, in the shop-name,
        // reply-to-name, text format.
        waitFor("reply listed", () -> {
            ViewGroup replies = layout(comments).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_reply);
            return replies.getChildCount() == 3 && "自然贝美食坊:回复李四:明天见".equals(((TextView) replies.getChildAt(2)).getText().toString());
        });

        layout(comments).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete).performClick();
        // The delete button opens a confirm dialog; tv_top is the button that confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_top).performClick();
        waitFor("deleted", () -> comments.getAdapter().getItemCount() == 1);
        assertEquals("看起来很好吃！", text(layout(comments).findViewHolderForAdapterPosition(0).itemView, R.id.tv_content));
        synchronized (server.shop()) {
            // The comment with id 2 must be gone from the server. The newest comment's photo URL
            // must end in a file name the server stored, which shows the picked image was
            // uploaded.
            for (Shop.Comment c : server.shop().comments) assertTrue(c.id != 2);
            String photo = server.shop().comments.get(server.shop().comments.size() - 1).imageUrls;
            assertTrue(photo, server.shop().files.containsKey(photo.substring(photo.lastIndexOf('/') + 1)));
        }
    }

    @Test
    public void failedCommentAndLikeLoadsCloseTheirIndicators() throws Exception {
        DynamicDetailActivity detail = openFirstDynamic();
        RecyclerView likes = fragmentView(detail, DynamicPraiseFragment.class).findViewById(R.id.recyclerview);
        RecyclerView comments = fragmentView(detail, DynamicCommentFragment.class).findViewById(R.id.recyclerview);
        waitFor("lists", () -> likes.getAdapter().getItemCount() == 3 && comments.getAdapter().getItemCount() == 2);
        // The settle lets earlier refresh indicators close before the server goes down.
        settle(600);
        server.stop();
        for (RecyclerView list : new RecyclerView[]{likes, comments}) {
            // Each list sits directly in its refresh layout. The first child of that layout is the
            // indicator checked here: shown while loading, hidden again after the failure.
            TwinklingRefreshLayout layout = (TwinklingRefreshLayout) list.getParent();
            layout.startRefresh();
            assertEquals(View.VISIBLE, layout.getChildAt(0).getVisibility());
            waitForToast(detail.getString(R.string.net_error));
            // Clears the toast record so that the second list's wait cannot match the first list's
            // error toast.
            ShadowToast.reset();
            settle(600);
            assertEquals(View.GONE, layout.getChildAt(0).getVisibility());
        }
    }

    private static DynamicDetailActivity openFirstDynamic() throws Exception {
        // In the feed, row 0 is the header, so row 1 is the first dynamic.
        layout(DynamicFeedTest.loggedInFeed(4)).findViewHolderForAdapterPosition(1).itemView.performClick();
        return next(DynamicDetailActivity.class);
    }

    private static RecyclerView detailList(DynamicDetailActivity detail) {
        RecyclerView list = fragmentView(detail, DynamicDetailFragment.class).findViewById(R.id.recyclerview);
        // Waits for the adapter to be set as well as for its three rows, since the fragment sets
        // the adapter later.
        waitFor("detail", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        return list;
    }

    /** The URL of the page in front (the pager adapter makes it the menu-visible one). */
    private static String shownImage(ImageListActivity gallery) {
        // Returns null if no fragment is menu-visible. The page fragment must carry its arguments
        // bundle with the imgUrl key.
        for (Fragment f : gallery.getSupportFragmentManager().getFragments()) {
            if (f.isMenuVisible()) return f.getArguments().getString("imgUrl");
        }
        return null;
    }
}
