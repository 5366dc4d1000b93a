package com.lordatra.passkey_shop.dynamic;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lordatra.passkey_shop.AppTestCase;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.ui.MainActivity;
import com.lordatra.passkey_shop.ui.activity.DynamicNewActivity;
import com.lordatra.passkey_shop.ui.adapter.SubmitImageAdapter;
import com.lordatra.passkey_shop.utils.CacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.Shop;

import static com.lordatra.passkey_shop.dynamic.DynamicFeedTest.layout;
import static com.lordatra.passkey_shop.dynamic.DynamicFeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DynamicPublishTest extends AppTestCase {

    @Test
    public void publishTextWithGalleryAndCameraPhotosShowsOnFeed() throws Exception {
        saveLogin(PHONE, DynamicFeedTest.MD5);
        MainActivity main = (MainActivity) launchApp();
        View feed = DynamicFeedTest.waitForFeed(main);
        RecyclerView rv = feed.findViewById(R.id.recyclerview);
        waitFor("feed", () -> rv.getAdapter().getItemCount() == 4);

        feed.findViewById(R.id.img_add).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(4099, open.requestCode);
        DynamicNewActivity pub = Robolectric.buildActivity(DynamicNewActivity.class, open.intent).setup().get();
        click(pub, R.id.tv_title_bar_right_1);
        waitForToast("请输入动态内容");

        RecyclerView grid = pub.findViewById(R.id.recyclerview);
        // The camera first: nothing has set up compression before it.
        layout(grid).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_from_capture).performClick();
        Intent camera = shadowOf(pub).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(new File(CacheUtils.getImageCacheDir(pub), output.getLastPathSegment()))) {
            bitmap(Color.GREEN).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(pub).receiveResult(camera, Activity.RESULT_OK, null);
        layout(grid).findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_from_gallery).performClick();
        Intent picked = new Intent();
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(image("a.png", Color.RED)));
        clip.addItem(new ClipData.Item(Uri.fromFile(image("b.png", Color.BLUE))));
        picked.setClipData(clip);
        shadowOf(pub).receiveResult(shadowOf(pub).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);

        assertEquals(4, grid.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) assertTrue(new File(((SubmitImageAdapter) grid.getAdapter()).getItem(i)).length() > 0);

        type(pub, R.id.et_comment, "新菜上市");
        pub.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(!pub.isFinishing());
        click(pub, R.id.tv_title_bar_right_1);
        waitForToast("发布成功");
        assertTrue(pub.isFinishing());
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, null);

        synchronized (server.shop()) {
            Shop.Dynamic d = server.shop().dynamics.get(server.shop().dynamics.size() - 1);
            assertEquals("新菜上市", d.content);
            String[] urls = d.imageUrls.split(";");
            assertEquals(3, urls.length);
            for (String u : urls) assertNotNull(u, server.shop().files.get(u.substring(u.lastIndexOf('/') + 1)));
        }
        waitFor("new row", () -> rv.getAdapter().getItemCount() == 5 && "新菜上市".equals(text(layout(rv).findViewHolderForAdapterPosition(1).itemView, R.id.tv_content)));
        assertEquals(3, ((RecyclerView) rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rcv_img)).getAdapter().getItemCount());
    }

    static Bitmap bitmap(int color) {
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    static File image(String name, int color) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap(color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
