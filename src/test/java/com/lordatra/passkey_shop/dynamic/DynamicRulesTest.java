/*
 * Tests the pieces the dynamics screens rely on. ListController is tested with a bare activity and
 * real refresh and list views. BaseRecyclerViewAdapter is checked for where its header, empty,
 * error and bottom rows go. DynamicBean is checked for how it splits and joins its ';'-separated
 * image URLs. The RxBus events are checked for which ones make a running feed reload.
 */
package com.lordatra.passkey_shop.dynamic;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lordatra.passkey_shop.AppTestCase;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.http.download.RxBus;
import com.lordatra.passkey_shop.MApplication;
import com.lordatra.passkey_shop.model.DynamicBean;
import com.lordatra.passkey_shop.model.DynamicPraiseBean;
import com.lordatra.passkey_shop.model.PhotoBean;
import com.lordatra.passkey_shop.model.RxBusBean;
import com.lordatra.passkey_shop.ui.adapter.DynamicPraiseAdapter;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;
import com.lordatra.passkey_shop.utils.ListController;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules the dynamics screens rest on: paging, the adapter's special rows, image lists, reload events. */
public class DynamicRulesTest extends AppTestCase {

    @Test
    public void listControllerRefreshReplacesLoadMoreAppendsFailureShowsErrorRow() {
        // A plain activity is enough here. The list is placed inside the refresh layout, because
        // ListController receives both views.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        TwinklingRefreshLayout layout = new TwinklingRefreshLayout(a);
        RecyclerView rv = new RecyclerView(a);
        layout.addView(rv);
        a.setContentView(layout);
        DynamicPraiseAdapter adapter = new DynamicPraiseAdapter(a, new ArrayList<>());
        ListController<DynamicPraiseBean> lc = new ListController<>(a, layout, rv, adapter);
        List<Integer> pages = new ArrayList<>();
        // Records the page number of each request. The trace runs: refresh asks for page 1 and
        // gets 10 rows; pull asks for 2 and 3 rows are appended, giving 13; refresh asks for 1 and
        // 2 rows replace the rest; pull asks for 2 and the failure leaves one error row; a further
        // pull asks for page 2 again.
        lc.setCallback(p -> pages.add(p.getPageNumber()));

        layout.startRefresh();
        lc.onRefreshUI(likes(10));
        pull(rv, layout);
        lc.onRefreshUI(likes(3));
        assertEquals(13, adapter.getItemCount());
        layout.startRefresh();
        lc.onRefreshUI(likes(2));
        assertEquals(2, adapter.getItemCount());
        pull(rv, layout);
        lc.onRefreshUI(null);
        assertEquals(1, adapter.getItemCount());
        assertEquals(adapter.VIEWTYPE_NETERROR, adapter.getItemViewType(0));
        pull(rv, layout);
        assertEquals(Arrays.asList(1, 2, 1, 2, 2), pages);
    }

    @Test
    public void adapterPlacesHeaderEmptyErrorAndBottomRows() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        BaseRecyclerViewAdapter<String> header = new BaseRecyclerViewAdapter<>(a, new ArrayList<>());
        header.setHeaderView(R.layout.adapter_dynamic_new_header, null);
        // With the header set but no refresh yet, the adapter still lists no rows at all.
        assertEquals(0, header.getItemCount());
        header.refresh(new ArrayList<>(Arrays.asList("a", "b")));
        assertEquals(Arrays.asList(header.VIEWTYPE_HEADER, 0, 0), types(header));
        // Positions count the header, so item 2 is the second string. The error row has no item.
        assertEquals("b", header.getItem(2));
        header.refresh(new ArrayList<>());
        assertEquals(Arrays.asList(header.VIEWTYPE_HEADER, header.VIEWTYPE_EMPTY), types(header));
        header.refresh(null);
        assertEquals(Arrays.asList(header.VIEWTYPE_HEADER, header.VIEWTYPE_NETERROR), types(header));
        assertNull(header.getItem(1));

        // Built with the extra true flag, this adapter lists an empty row and the bottom row
        // before any refresh. The bottom row has no item.
        BaseRecyclerViewAdapter<String> bottom = new BaseRecyclerViewAdapter<>(a, new ArrayList<>(), true);
        bottom.setBottomView(R.layout.adapter_dynamic_new_header, null);
        assertEquals(Arrays.asList(bottom.VIEWTYPE_EMPTY, bottom.VIEWTYPE_BOTTOM), types(bottom));
        bottom.refresh(new ArrayList<>(Arrays.asList("a", "b", "c")));
        assertEquals(Arrays.asList(0, 0, 0, bottom.VIEWTYPE_BOTTOM), types(bottom));
        assertEquals("c", bottom.getItem(2));
        assertNull(bottom.getItem(3));
        bottom.refresh(null);
        assertEquals(Arrays.asList(bottom.VIEWTYPE_NETERROR, bottom.VIEWTYPE_BOTTOM), types(bottom));

        // A bottom view added later is placed after the items and behind the existing header.
        header.setBottomView(R.layout.adapter_dynamic_new_header, null);
        header.refresh(new ArrayList<>(Arrays.asList("a", "b", "c")));
        assertEquals(Arrays.asList(header.VIEWTYPE_HEADER, 0, 0, 0, header.VIEWTYPE_BOTTOM), types(header));
    }

    @Test
    public void dynamicImageListsSplitAndJoinOnSemicolons() {
        DynamicBean bean = new DynamicBean();
        // With no image URLs the list is null. A trailing semicolon does not produce an empty
        // entry.
        assertNull(bean.loadImgUrlsToList());
        bean.imageUrls = "http://h/a.jpg;http://h/b.jpg;";
        assertEquals(Arrays.asList("http://h/a.jpg", "http://h/b.jpg"), bean.loadImgUrlsToList());
        // Returns empty text while photoList is unset. Once photos are set, the URLs are joined
        // with ';' and no trailing separator.
        assertEquals("", bean.getPhotosStr());
        bean.photoList = new ArrayList<>();
        // bean.images holds the list that loadImgUrlsToList built above.
        for (String url : bean.images) {
            PhotoBean photo = new PhotoBean();
            photo.url = url;
            bean.photoList.add(photo);
        }
        assertEquals("http://h/a.jpg;http://h/b.jpg", bean.getPhotosStr());
    }

    @Test
    public void feedReloadsOnLoginAndPublishEventsOnly() throws Exception {
        RecyclerView feed = DynamicFeedTest.loggedInFeed(4);
        // The settles before each change let the previous load finish, so every count below
        // reflects only the event just posted.
        settle(600);
        DynamicFeedTest.addDynamic(server, 20, 0);
        // A login-type RxBusBean does not reload the feed: after one second it still has four rows
        // and does not show the new dynamic.
        RxBus.getInstance().post(new RxBusBean(RxBusBean.TYPE_LOGIN, null));
        settle(1000);
        assertEquals(4, feed.getAdapter().getItemCount());
        RxBus.getInstance().post(new RxBusBean(RxBusBean.TYPE_REFRESH_DYNAMIC_LIST, null));
        // The refresh event reloads the feed: five rows, the header plus four dynamics.
        waitFor("reload on publish", () -> feed.getAdapter().getItemCount() == 5);
        settle(600);
        DynamicFeedTest.addDynamic(server, 21, 0);
        // Posting the user bean itself reloads the feed, so dynamic 21 brings it to six rows.
        RxBus.getInstance().post(MApplication.mApplication.mUserBean);
        waitFor("reload on login", () -> feed.getAdapter().getItemCount() == 6);
    }

    /**
     * The beans are left empty, because only the counts matter to these checks.
     */
    private static ArrayList<DynamicPraiseBean> likes(int n) {
        ArrayList<DynamicPraiseBean> list = new ArrayList<>();
        for (int i = 0; i < n; i++) list.add(new DynamicPraiseBean());
        return list;
    }

    /** Pulls up at the list's end, once the last indicator has closed. */
    private static void pull(RecyclerView rv, TwinklingRefreshLayout layout) {
        settle(600);
        // Scrolls to the last position so the pull that follows starts at the list's end.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        DynamicFeedTest.pullUp(layout);
    }

    /**
     * Lists the view type at every position, so header, item (0) and special rows can be compared
     * in order.
     */
    private static List<Integer> types(BaseRecyclerViewAdapter<?> adapter) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) types.add(adapter.getItemViewType(i));
        return types;
    }
}
