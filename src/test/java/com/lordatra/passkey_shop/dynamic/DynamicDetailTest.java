package com.lordatra.passkey_shop.dynamic;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.lordatra.passkey_shop.AppTestCase;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.ui.MainActivity;
import com.lordatra.passkey_shop.ui.activity.DynamicDetailActivity;
import com.lordatra.passkey_shop.ui.activity.ImageListActivity;
import com.lordatra.passkey_shop.ui.activity.LocationShowActivity;
import com.lordatra.passkey_shop.ui.fragment.DynamicDetailFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static com.lordatra.passkey_shop.dynamic.DynamicFeedTest.layout;
import static com.lordatra.passkey_shop.dynamic.DynamicFeedTest.text;
import static org.junit.Assert.assertEquals;

public class DynamicDetailTest extends AppTestCase {

    @Test
    public void detailShowsDynamicPhotosOffersAndMap() throws Exception {
        saveLogin(PHONE, DynamicFeedTest.MD5);
        RecyclerView feed = DynamicFeedTest.waitForFeed((MainActivity) launchApp()).findViewById(R.id.recyclerview);
        waitFor("feed", () -> feed.getAdapter().getItemCount() == 4);
        layout(feed).findViewHolderForAdapterPosition(1).itemView.performClick();
        DynamicDetailActivity detail = next(DynamicDetailActivity.class);
        RecyclerView list = detailList(detail);
        View header = layout(list).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("今日新品：招牌红烧肉上线，欢迎品尝！", text(header, R.id.tv_content));
        assertEquals("武汉市洪山区珞喻路1037号", text(header, R.id.tv_address));
        long end;
        synchronized (server.shop()) {
            end = server.shop().activities.get(1).end;
        }
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date(end * 1000)) + "截止", text(header, R.id.tv_time));
        View offer = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("充值500.0元购买8.5折", text(offer, R.id.tv_title));
        assertEquals(View.GONE, offer.findViewById(R.id.tv_over).getVisibility());

        RecyclerView photos = header.findViewById(R.id.rcv_img);
        assertEquals(3, photos.getAdapter().getItemCount());
        layout(photos).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sdv).performClick();
        ImageListActivity gallery = next(ImageListActivity.class);
        ViewPager pager = gallery.findViewById(R.id.viewpager);
        assertEquals(server.baseUrl() + "img/dyn-1-2.png", shownImage(gallery));
        pager.setCurrentItem(2);
        settle(100);
        assertEquals(server.baseUrl() + "img/dyn-1-3.png", shownImage(gallery));

        header.findViewById(R.id.tv_address).performClick();
        MapView map = next(LocationShowActivity.class).findViewById(R.id.mapView);
        Field overlays = BaiduMap.class.getDeclaredField("overlays"), position = Class.forName("com.baidu.mapapi.map.MarkerOptions").getDeclaredField("position");
        overlays.setAccessible(true);
        position.setAccessible(true);
        List<?> markers = (List<?>) overlays.get(map.getMap());
        assertEquals(1, markers.size());
        LatLng at = (LatLng) position.get(markers.get(0));
        assertEquals(30.459448, at.latitude, 1e-9);
        assertEquals(114.390991, at.longitude, 1e-9);

        synchronized (server.shop()) {
            server.shop().activities.get(1).end = System.currentTimeMillis() / 1000 - 60;
        }
        list = detailList(Robolectric.buildActivity(DynamicDetailActivity.class, detail.getIntent()).setup().get());
        offer = layout(list).findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, offer.findViewById(R.id.tv_over).getVisibility());
        assertEquals(0.4f, offer.getAlpha(), 1e-6);
    }

    static RecyclerView detailList(AppCompatActivity detail) {
        RecyclerView list = DynamicFeedTest.fragmentView(detail, DynamicDetailFragment.class).findViewById(R.id.recyclerview);
        waitFor("detail", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        return list;
    }

    /** The URL of the page in front (the pager adapter makes it the menu-visible one). */
    static String shownImage(ImageListActivity gallery) {
        for (Fragment f : gallery.getSupportFragmentManager().getFragments()) {
            if (f.isMenuVisible()) return f.getArguments().getString("imgUrl");
        }
        return null;
    }
}
