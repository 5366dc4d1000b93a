package com.lordatra.passkey_shop.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordatra.passkey_shop.AppTestCase;
import com.lordatra.passkey_shop.MApplication;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.ui.MainActivity;
import com.lordatra.passkey_shop.ui.fragment.UserFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static com.lordatra.passkey_shop.dynamic.DynamicFeedTest.layout;
import static com.lordatra.passkey_shop.dynamic.DynamicFeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DynamicShopPhotoTest extends AppTestCase {

    @Test
    public void headerPhotoTapUploadsNewShopLogo() throws Exception {
        saveLogin(PHONE, DynamicFeedTest.MD5);
        MainActivity main = (MainActivity) launchApp();
        RecyclerView feed = DynamicFeedTest.waitForFeed(main).findViewById(R.id.recyclerview);
        waitFor("feed", () -> feed.getAdapter().getItemCount() == 4);
        assertEquals("自然贝美食坊", text(layout(feed).findViewHolderForAdapterPosition(0).itemView, R.id.tv_shopName));
        feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sdv_header).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(DynamicPublishTest.image("logo.png", Color.YELLOW))));
        waitForToast("店铺图片修改成功");
        String logo;
        synchronized (server.shop()) {
            logo = server.shop().sellers.get(0).get("logoUrl").getAsString();
            assertNotNull(server.shop().files.get(logo.substring(logo.lastIndexOf('/') + 1)));
        }
        assertEquals(logo, MApplication.mApplication.mUserBean.headerUrl);
        SimpleDraweeView drawer = DynamicFeedTest.fragmentView(main, UserFragment.class).findViewById(R.id.sdv_header);
        assertTrue(drawer.getController().toString().contains(logo));
    }
}
