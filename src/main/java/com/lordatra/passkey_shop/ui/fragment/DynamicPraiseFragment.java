/*
 * Shows a paged list of praise entries for one dynamic item, whose id comes from the fragment
 * arguments. On view creation it wraps an empty list in an adapter and hands it, with the refresh
 * layout and recycler view, to a ListController. The controller then calls back into onLoadData
 * with a Pager for each page it wants. Each request runs on an io thread, and its result comes
 * back on the main thread, where it either goes to the controller or ends the refresh.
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
import com.lordatra.passkey_shop.model.DynamicPraiseBean;
import com.lordatra.passkey_shop.ui.adapter.DynamicPraiseAdapter;
import com.lordatra.passkey_shop.ui.base.BaseFragment;
import com.lordatra.passkey_shop.utils.ListController;
import com.lordatra.passkey_shop.utils.Pager;
import com.lordatra.passkey_shop.widgets.DialogProgress;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DynamicPraiseFragment extends BaseFragment implements ListController.Callback {
    private String dynamicId;

    @BindView(R.id.recyclerview) RecyclerView recyclerView;
    @BindView(R.id.refreshLayout) TwinklingRefreshLayout refreshLayout;
    DynamicPraiseAdapter mAdapter;
    ListController<DynamicPraiseBean> listController;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_dynamic_praise;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments() must not be null or this throws; if the "dynamicId" key is absent,
        // getString returns null and every request sends a null id.
        dynamicId=getArguments().getString("dynamicId");
        mAdapter = new DynamicPraiseAdapter(getContext(), new ArrayList<DynamicPraiseBean>());
        listController = new ListController<>(getContext(), refreshLayout, recyclerView, mAdapter);
        // The callback is registered before initData so that a load started by initData can reach
        // onLoadData.
        listController.setCallback(this);
        listController.initData();
    }

    @Override
    public void onLoadData(Pager pager) {
        // The page number and size come from the controller's Pager, so the fragment keeps no
        // paging state of its own.
        HashMap<String, Object> params = ApiService.getDefaultPostValues();
        params.put("page", pager.getPageNumber());
        params.put("size", pager.getPageSize());
        params.put("id", dynamicId);
        ApiService.getInstance().getDynamicPraiseList(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResponse<ArrayList<DynamicPraiseBean>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                DialogProgress.dismiss();
                Toast.makeText(getContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
                // Stopping the refresh on error keeps the refresh layout from spinning after a
                // failed request.
                listController.stopRefresh();
            }

            @Override
            public void onNext(BaseResponse<ArrayList<DynamicPraiseBean>> response) {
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
