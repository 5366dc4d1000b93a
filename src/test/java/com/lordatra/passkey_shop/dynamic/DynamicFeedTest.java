/*
 * Tests the dynamics tab of the main screen: paging the feed, publishing with camera and gallery
 * photos, publishing again after a failed upload, and changing the shop photo. The file also holds
 * static helpers that the other dynamic tests reuse. loggedInFeed starts the app and stores the
 * main activity in main, layout gives a list rows to inspect, and pullUp drives load-more.
 * addDynamic and image create backend rows and image files. The static main is only meaningful
 * after loggedInFeed has run in the same test. Backend state is always read and changed under
 * synchronized(server.shop()).
 */
package com.lordatra.passkey_shop.dynamic;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lordatra.passkey_shop.AppTestCase;
import com.lordatra.passkey_shop.MApplication;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.ui.activity.DynamicDetailActivity;
import com.lordatra.passkey_shop.ui.activity.DynamicNewActivity;
import com.lordatra.passkey_shop.ui.adapter.SubmitImageAdapter;
import com.lordatra.passkey_shop.ui.fragment.DynamicFragment;
import com.lordatra.passkey_shop.ui.fragment.UserFragment;
import com.lordatra.passkey_shop.utils.CacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import backend.Shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's dynamics tab: the feed, publishing, and the shop photo in its header. */
public class DynamicFeedTest extends AppTestCase {
    /**
     * Set by each loggedInFeed call. It is static, so it still holds the previous test's activity
     * until the next call replaces it.
     */
    static FragmentActivity main;

    @Test
    public void feedPagesByFiveShowsUnreadCountAndOpensDetail() throws Exception {
        // Adds dynamics 10 to 13, dated 10 to 13 days back, to the three seeded ones. The first
        // page shows six rows: the header and five dynamics, with 11 last at position 5. The
        // second page adds 12 and 13, giving eight rows.
        for (int i = 0; i < 4; i++) addDynamic(server, 10 + i, 10 + i);
        RecyclerView rv = loggedInFeed(6);
        // The header's unread count shows three new messages.
        waitFor("unread count", () -> "3条新消息".equals(text(layout(rv).findViewHolderForAdapterPosition(0).itemView, R.id.tv_new_msg)));
        assertEquals("今日新品：招牌红烧肉上线，欢迎品尝！", text(rv.findViewHolderForAdapterPosition(1).itemView, R.id.tv_content));
        assertEquals("动态11", text(rv.findViewHolderForAdapterPosition(5).itemView, R.id.tv_content));

        // Scrolls to the last row first, so the pull counts as one made at the list's end.
        rv.scrollToPosition(5);
        pullUp((TwinklingRefreshLayout) rv.getParent());
        waitFor("second page", () -> rv.getAdapter().getItemCount() == 8);
        assertEquals("动态13", text(layout(rv).findViewHolderForAdapterPosition(7).itemView, R.id.tv_content));

        // Row 2 is the second seeded dynamic, so the detail screen gets dynamicId 2.
        layout(rv).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("2", next(DynamicDetailActivity.class).getIntent().getStringExtra("dynamicId"));
    }

    @Test
    public void publishTextWithCameraAndGalleryPhotosShowsOnFeed() throws Exception {
        // One class loader serves all tests: CacheUtils' root and FileProvider's roots come from
        // the test that first used them. Put this test's external storage there, roots read afresh.
        ShadowEnvironment.setExternalStorageDirectory(new File(CacheUtils.CacheRootDirPath).getParentFile().toPath());
        // sCache is a private static field of FileProvider, so it is read by reflection with a
        // null instance.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        RecyclerView rv = loggedInFeed(4);
        // The add button starts the publish screen for a result; the screen is built by hand from
        // the recorded intent.
        main.findViewById(R.id.img_add).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(4099, open.requestCode);
        DynamicNewActivity pub = Robolectric.buildActivity(DynamicNewActivity.class, open.intent).setup().get();
        // Sending with no text only shows the prompt toast and leaves the screen open.
        click(pub, R.id.tv_title_bar_right_1);
        waitForToast("请输入动态内容");

        RecyclerView grid = pub.findViewById(R.id.recyclerview);
        // The camera first: nothing has set up compression before it.
        layout(grid).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_from_capture).performClick();
        // The camera intent names its output file in EXTRA_OUTPUT. The test writes a green picture
        // to the image cache folder under that URI's last path segment, then reports RESULT_OK
        // with no data.
        Intent camera = shadowOf(pub).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        image(new File(CacheUtils.getImageCacheDir(pub), output.getLastPathSegment()), Color.GREEN);
        shadowOf(pub).receiveResult(camera, Activity.RESULT_OK, null);
        // With one photo added, the add cell has moved to position 1.
        layout(grid).findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_from_gallery).performClick();
        Intent picked = new Intent();
        // Two pictures arrive through ClipData, in the form that carries several selections.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(image(null, Color.RED)));
        clip.addItem(new ClipData.Item(Uri.fromFile(image(null, Color.BLUE))));
        picked.setClipData(clip);
        shadowOf(pub).receiveResult(shadowOf(pub).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        // Four cells: three photos plus the add cell. Each photo path must point to a non-empty
        // file.
        assertEquals(4, grid.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) assertTrue(new File(((SubmitImageAdapter) grid.getAdapter()).getItem(i)).length() > 0);

        type(pub, R.id.et_comment, "新菜上市");
        // Back with unsaved text opens a dialog. Cancelling it keeps the screen and the typed
        // text.
        pub.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(!pub.isFinishing());
        click(pub, R.id.tv_title_bar_right_1);
        waitForToast("发布成功");
        assertTrue(pub.isFinishing());
        // Passing the result to main is what lets the feed reload with the new row.
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, null);
        synchronized (server.shop()) {
            // The last dynamic on the server is the new one. It has three ';'-separated URLs, and
            // each URL's file name is among the stored files.
            Shop.Dynamic d = server.shop().dynamics.get(server.shop().dynamics.size() - 1);
            assertEquals("新菜上市", d.content);
            assertEquals(3, d.imageUrls.split(";").length);
            for (String u : d.imageUrls.split(";")) assertNotNull(u, server.shop().files.get(u.substring(u.lastIndexOf('/') + 1)));
        }
        // Five rows: the header, the new dynamic at position 1, and the three seeded ones.
        waitFor("new row", () -> rv.getAdapter().getItemCount() == 5 && "新菜上市".equals(text(layout(rv).findViewHolderForAdapterPosition(1).itemView, R.id.tv_content)));
        assertEquals(3, ((RecyclerView) rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rcv_img)).getAdapter().getItemCount());
    }

    @Test
    public void publishAgainAfterAFailedUploadSendsEachPhoto() throws Exception {
        loggedInFeed(4);
        main.findViewById(R.id.img_add).performClick();
        DynamicNewActivity pub = Robolectric.buildActivity(DynamicNewActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView grid = pub.findViewById(R.id.recyclerview);
        layout(grid).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_from_gallery).performClick();
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(image(null, Color.RED)));
        clip.addItem(new ClipData.Item(Uri.fromFile(image(null, Color.BLUE))));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(pub).receiveResult(shadowOf(pub).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        type(pub, R.id.et_comment, "两张照片");
        // The first send: the second photo is gone, so its upload fails while the first one's is held.
        File second = new File(((SubmitImageAdapter) grid.getAdapter()).getItem(1)), away = new File(second + ".away");
        // Renaming the second photo away makes its file missing for the first send; the rename
        // must succeed.
        assertTrue(second.renameTo(away));
        pub.findViewById(R.id.tv_title_bar_right_1).performClick();
        Thread.sleep(1000); // the upload tokens come back
        // The lock stays held from the failure toast through the second tap. The file is restored
        // before that tap, so the resend finds both photos.
        synchronized (server.shop()) {
            waitFor("failed upload", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片上传失败"));
            assertTrue(away.renameTo(second));
            pub.findViewById(R.id.tv_title_bar_right_1).performClick();
        }
        waitForToast("发布成功");
        // Two URLs with stored files show that both photos reached the server despite the earlier
        // failure.
        synchronized (server.shop()) {
            String urls = server.shop().dynamics.get(server.shop().dynamics.size() - 1).imageUrls;
            assertEquals(urls, 2, urls.split(";").length);
            for (String u : urls.split(";")) assertNotNull(u, server.shop().files.get(u.substring(u.lastIndexOf('/') + 1)));
        }
    }

    @Test
    public void headerPhotoTapUploadsNewShopLogo() throws Exception {
        RecyclerView rv = loggedInFeed(4);
        assertEquals("自然贝美食坊", text(layout(rv).findViewHolderForAdapterPosition(0).itemView, R.id.tv_shopName));
        // Tapping the header photo starts an ACTION_GET_CONTENT picker for a result; a yellow
        // image is returned as its data.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sdv_header).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image(null, Color.YELLOW))));
        waitForToast("店铺图片修改成功");
        String logo;
        synchronized (server.shop()) {
            // The first seller's logoUrl must name a stored file. The app's user bean and the side
            // menu's image controller must then both carry that URL.
            logo = server.shop().sellers.get(0).get("logoUrl").getAsString();
            assertNotNull(server.shop().files.get(logo.substring(logo.lastIndexOf('/') + 1)));
        }
        assertEquals(logo, MApplication.mApplication.mUserBean.headerUrl);
        View drawer = fragmentView(main, UserFragment.class).findViewById(R.id.sdv_header);
        assertTrue(((com.facebook.drawee.view.SimpleDraweeView) drawer).getController().toString().contains(logo));
    }

    /** Starts the app with the seeded seller's saved login and waits for the feed's rows. */
    static RecyclerView loggedInFeed(int rows) throws Exception {
        saveLogin(PHONE, "e10adc3949ba59abbe56e057f20f883e");
        // Replaces main, so later calls in the same test point main at the newest activity.
        main = (FragmentActivity) launchApp();
        RecyclerView rv = fragmentView(main, DynamicFragment.class).findViewById(R.id.recyclerview);
        // rows counts every adapter position, the header row included. For example, 4 means the
        // header plus the three seeded dynamics.
        waitFor("feed", () -> rv.getAdapter().getItemCount() == rows);
        return rv;
    }

    /**
     * Only the seeded seller's dynamic (sellerId 1001) is added here, with no images. Times are in
     * seconds, 86400 per day; daysAgo 10 is 864000 seconds before now. Ids are not checked for
     * duplicates.
     */
    static void addDynamic(backend.ShopServer server, int id, int daysAgo) {
        synchronized (server.shop()) {
            Shop.Dynamic d = new Shop.Dynamic();
            d.id = id;
            d.sellerId = "1001";
            d.content = "动态" + id;
            d.imageUrls = "";
            d.time = System.currentTimeMillis() / 1000 - 86400L * daysAgo;
            server.shop().dynamics.add(d);
        }
    }

    /** The view of the activity's fragment of that class, once it has one. */
    static View fragmentView(FragmentActivity activity, Class<? extends Fragment> cls) {
        // A one-element array, because the lambda can only change captured state through an
        // object. If several fragments match, the last one is used. The wait ends once that
        // fragment has created its view.
        final Fragment[] f = new Fragment[1];
        waitFor(cls.getSimpleName(), () -> {
            for (Fragment x : activity.getSupportFragmentManager().getFragments()) if (cls.isInstance(x)) f[0] = x;
            return f[0] != null && f[0].getView() != null;
        });
        return f[0].getView();
    }

    /** Lays the list out tall enough for all its rows. */
    static RecyclerView layout(RecyclerView rv) {
        // An exact 480 by 20000 pixel size makes the list lay out every row that fits.
        // findViewHolderForAdapterPosition then finds rows that a screen-sized list would leave
        // unbound.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 20000);
        return rv;
    }

    static String text(View v, int id) {
        // The view must exist and be a TextView, otherwise this throws.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A pull up past the list's end, as a finger does, once the last indicator has closed. */
    static void pullUp(TwinklingRefreshLayout layout) {
        // The drag runs from y 500 up to y 100, 400 pixels in 100 milliseconds, with all three
        // events sharing one down time.
        settle(600);
        long t = SystemClock.uptimeMillis();
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** A 300×200 picture of one colour written to file (a new cache file if null). */
    static File image(File file, int color) throws Exception {
        // Without a file, a new temp file with the pick prefix goes in the app's cache folder; a
        // given file is overwritten.
        File f = file != null ? file : File.createTempFile("pick", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
