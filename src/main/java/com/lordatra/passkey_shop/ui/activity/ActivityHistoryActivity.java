/*
 * Shows a paged, pull-to-refresh list of past promotional activities. ListController owns the
 * refresh layout, recycler view and adapter, and calls back into onLoadData with a Pager whenever
 * a page is wanted; the first load starts with startRefresh at the end of onCreate. Each response
 * is fetched on the IO scheduler and delivered on the main thread. handleData then flattens it, so
 * that every recharge and coupon entry of every activity becomes its own DiscountBean row carrying
 * its parent's id, finished flag and end date.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import butterknife.BindView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.http.api.ApiService;
import com.lordatra.passkey_shop.http.response.BaseResponse;
import com.lordatra.passkey_shop.model.ActivityBean;
import com.lordatra.passkey_shop.model.DiscountBean;
import com.lordatra.passkey_shop.ui.adapter.ActivityHistoryAdapter;
import com.lordatra.passkey_shop.ui.base.BaseActivity;
import com.lordatra.passkey_shop.utils.ListController;
import com.lordatra.passkey_shop.utils.Pager;
import com.lordatra.passkey_shop.widgets.DialogProgress;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ActivityHistoryActivity extends BaseActivity implements ListController.Callback {

    @Override
    public int getContentViewId() {
        return R.layout.common_list_activity;
    }

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    /**
     * Starts with an empty list; rows reach it only through ListController.onRefreshUI.
     */
    ActivityHistoryAdapter mAdapter;

    /**
     * Typed to DiscountBean rather than ActivityBean because the list shows the flattened child
     * entries, not the activities themselves.
     */
    ListController<DiscountBean> listController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("历史活动");

        mAdapter = new ActivityHistoryAdapter(this, new ArrayList<DiscountBean>());
        // The bound refreshLayout and recyclerview are used here, after super.onCreate, so they
        // must already be bound by that point.
        listController = new ListController<>(this, refreshLayout, recyclerview, mAdapter);
        listController.setCallback(this);
        // The callback is registered just above, before this call starts the first load through
        // onLoadData.
        refreshLayout.startRefresh();
    }

    @Override
    public void onLoadData(Pager pager) {
        // Every request starts from the shared default post values, and the page number and size
        // come from the Pager that ListController passes in.
        HashMap<String, Object> params = ApiService.getDefaultPostValues();
        params.put("page", pager.getPageNumber());
        params.put("size", pager.getPageSize());

        // Work runs on the IO scheduler and results come back on the main thread, so the callbacks
        // below can show toasts and update the list directly.
        ApiService.getInstance().getActivityHistory(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<ArrayList<ActivityBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The progress dialog is dismissed even though this screen never shows
                        // one, in case one is open.
                        DialogProgress.dismiss();
                        Toast.makeText(ActivityHistoryActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                        // Passes null instead of a list, so ListController learns that this load
                        // ended with no rows.
                        listController.onRefreshUI(null);
                    }

                    @Override
                    public void onNext(BaseResponse<ArrayList<ActivityBean>> response) {
                        DialogProgress.dismiss();
                        // When result is false only the refresh animation is stopped; the rows
                        // already shown stay, and the server's msg is shown for longer.
                        if (response.result) {
                            handleData(response.data);
                        } else {
                            listController.stopRefresh();
                            Toast.makeText(ActivityHistoryActivity.this, response.msg, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Flattens the activities in response order. Within each activity, recharge rows come before
     * coupon rows. Example: activity 7 with two recharge entries and one coupon of type 1 gives
     * three rows; the two recharge rows keep their type, the coupon row gets type 4, and all three
     * get activityId 7.
     */
    private void handleData(ArrayList<ActivityBean> data) {
        ArrayList<DiscountBean> discountList = new ArrayList<>();
        for (ActivityBean activityBean : data) {
            // A null recharge or coupon list is skipped, so an activity may add no rows at all.
            if (activityBean.recharge != null) {
                for (DiscountBean dis : activityBean.recharge) {
                    // The beans are changed in place, so each row can show its parent's id,
                    // finished flag and end date without a link back to the activity.
                    dis.activityId = activityBean.activityId;
                    dis.isOver = activityBean.isOver;
                    dis.endDate = activityBean.endDate;
                }
                discountList.addAll(activityBean.recharge);
            }
            if (activityBean.coupon != null) {
                for (DiscountBean discount : activityBean.coupon) {
                    // Coupon type 1 becomes 4 and any other value, 0 included, becomes 3. Recharge
                    // entries keep the type they arrived with.
                    discount.type = discount.type == 1 ? 4 : 3;
                    discount.activityId = activityBean.activityId;
                    discount.isOver = activityBean.isOver;
                    discount.endDate = activityBean.endDate;
                }
                discountList.addAll(activityBean.coupon);
            }
        }
        listController.onRefreshUI(discountList);
    }
}
