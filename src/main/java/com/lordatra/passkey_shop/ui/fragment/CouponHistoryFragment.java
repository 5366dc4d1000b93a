/*
 * Shows a paged list of coupon history filtered by the integer "type" argument, which goes to the
 * adapter and to the server as "isUse". ListController owns the refresh layout, recycler view and
 * adapter, and calls back into onLoadData with a Pager. This fragment builds the request from that
 * Pager and hands the result back through onRefreshUI or stopRefresh. The first load and any
 * reload from refresh() both start by triggering the refresh layout; nothing here calls onLoadData
 * directly.
 */
package com.lordatra.passkey_shop.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.http.api.ApiService;
import com.lordatra.passkey_shop.http.response.BaseResponse;
import com.lordatra.passkey_shop.model.CouponHistoryBean;
import com.lordatra.passkey_shop.ui.adapter.CouponHistoryAdapter;
import com.lordatra.passkey_shop.ui.base.BaseFragment;
import com.lordatra.passkey_shop.utils.ListController;
import com.lordatra.passkey_shop.utils.Pager;
import com.lordatra.passkey_shop.widgets.DialogProgress;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CouponHistoryFragment extends BaseFragment implements ListController.Callback {
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    ListController<CouponHistoryBean> listController;
    CouponHistoryAdapter mAdapter;
    private int type;

    @Override
    public int getContentViewId() {
        return R.layout.common_list_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bundle.getInt returns 0 when the "type" argument is absent, so the list then loads with
        // isUse 0 and the adapter gets type 0.
        type = getArguments().getInt("type");
        mAdapter = new CouponHistoryAdapter(getContext(), new ArrayList<>());
        mAdapter.setType(type);
        listController = new ListController(getContext(), refreshLayout, recyclerview, mAdapter);
        // The callback is registered before startRefresh below, so the page request the refresh
        // leads to can reach onLoadData.
        listController.setCallback(this);
        refreshLayout.startRefresh();
    }

    public void refresh() {
        // The dialog shown here is dismissed by whichever of onNext or onError answers the
        // request. The first load from onViewCreated starts the refresh without showing it.
        DialogProgress.show(getContext());

        refreshLayout.startRefresh();

    }

    @Override
    public void onLoadData(Pager pager) {
        // The default POST values are the base map, and the page number and size from the Pager
        // supplied by ListController are added on top.
        HashMap<String, Object> params = ApiService.getDefaultPostValues();
        params.put("page", pager.getPageNumber());
        params.put("size", pager.getPageSize());
        params.put("isUse", type);
        ApiService.getInstance()
                .getCouponHistory(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<ArrayList<CouponHistoryBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogProgress.dismiss();
                        Toast.makeText(getContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
                        // A transport error passes null to onRefreshUI. A response whose result is
                        // false only calls stopRefresh and shows the server's msg.
                        listController.onRefreshUI(null);
                    }

                    @Override
                    public void onNext(BaseResponse<ArrayList<CouponHistoryBean>> response) {
                        DialogProgress.dismiss();
                        if (response.result) {
                            listController.onRefreshUI(response.data);
                        } else {
                            Toast.makeText(getContext(), response.msg, Toast.LENGTH_LONG).show();
                            listController.stopRefresh();
                        }
                    }
                });
    }
}
