/*
 * Shows a paged, pull-to-refresh list of settlement bill records for a date range given by the
 * launching Intent. The startDate and endDate extras are read once in onCreate. They are sent with
 * every page request, together with the page number and size that ListController passes to
 * onLoadData. Responses are fetched on the IO scheduler and handed to ListController on the main
 * thread without changes.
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
import com.lordatra.passkey_shop.model.BillBean;
import com.lordatra.passkey_shop.ui.adapter.BillOtherAdapter;
import com.lordatra.passkey_shop.ui.base.BaseActivity;
import com.lordatra.passkey_shop.utils.ListController;
import com.lordatra.passkey_shop.utils.Pager;
import com.lordatra.passkey_shop.widgets.DialogProgress;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BillHistoryActivity extends BaseActivity implements ListController.Callback {

    @Override
    public int getContentViewId() {
        return R.layout.common_list_activity;
    }

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    BillOtherAdapter mAdapter;

    /**
     * Null when the Intent has no such extra; the null is then sent as the request value.
     */
    private String startDate;
    private String endDate;

    ListController<BillBean> listController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("结算流水");

        // Read before startRefresh below, so the first page request already carries the range.
        startDate = getIntent().getStringExtra("startDate");
        endDate = getIntent().getStringExtra("endDate");

        mAdapter = new BillOtherAdapter(this, new ArrayList<BillBean>());
        listController = new ListController<>(this, refreshLayout, recyclerView, mAdapter);
        listController.setCallback(this);
        refreshLayout.startRefresh();
    }

    @Override
    public void onLoadData(Pager pager) {
        HashMap<String, Object> params = ApiService.getDefaultPostValues();
        // The request keys are all lowercase ("startdate", "enddate"), unlike the field names.
        params.put("startdate", startDate);
        params.put("enddate", endDate);
        params.put("page", pager.getPageNumber());
        params.put("size", pager.getPageSize());

        ApiService.getInstance().getBillHistory(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<ArrayList<BillBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogProgress.dismiss();
                        Toast.makeText(BillHistoryActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                        // null tells ListController that this load ended without rows, after the
                        // network error toast.
                        listController.onRefreshUI(null);
                    }

                    @Override
                    public void onNext(BaseResponse<ArrayList<BillBean>> response) {
                        DialogProgress.dismiss();
                        if (response.result) {
                            // The server list is shown as it arrives, with no reshaping.
                            listController.onRefreshUI(response.data);
                        } else {
                            // On a false result the refresh is stopped, the current rows stay, and
                            // the server's msg is shown.
                            listController.stopRefresh();
                            Toast.makeText(BillHistoryActivity.this, response.msg, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
