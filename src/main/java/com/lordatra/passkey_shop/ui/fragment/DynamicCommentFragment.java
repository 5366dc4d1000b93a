/*
 * Lists the comments of one dynamic post, identified by the "dynamicId" argument, page by page.
 * ListController ties the refresh layout, recycler view and adapter together and calls onLoadData
 * with a Pager. Each page is requested with that post id, and the rows, or a stop on failure, go
 * back to the controller. Loading starts from initData when the view is created, and refresh()
 * restarts it through the refresh layout.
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
import com.lordatra.passkey_shop.model.DynamicCommentBean;
import com.lordatra.passkey_shop.ui.adapter.DynamicCommentAdapter;
import com.lordatra.passkey_shop.ui.base.BaseFragment;
import com.lordatra.passkey_shop.utils.ListController;
import com.lordatra.passkey_shop.utils.Pager;
import com.lordatra.passkey_shop.widgets.DialogProgress;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DynamicCommentFragment extends BaseFragment implements ListController.Callback {
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    ListController<DynamicCommentBean> listController;
    DynamicCommentAdapter mAdapter;
    private String dynamicId;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_dynamic_comment;
    }

    public void refresh() {
        refreshLayout.startRefresh();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getString yields null if the argument is missing, and that null is then given to the
        // adapter and sent as "id" with every page request.
        dynamicId = getArguments().getString("dynamicId");
        mAdapter = new DynamicCommentAdapter(getContext(), new ArrayList<>());
        mAdapter.setDynamicId(dynamicId);
        // Here the controller is built with the hosting activity as its context, not getContext().
        listController = new ListController(getActivity(), refreshLayout, recyclerView, mAdapter);
        listController.setCallback(this);
        // The first load starts through initData, while refresh() goes through the refresh layout
        // instead.
        listController.initData();

    }

    @Override
    public void onLoadData(Pager pager) {
        HashMap<String, Object> params = ApiService.getDefaultPostValues();
        params.put("page", pager.getPageNumber());
        params.put("size", pager.getPageSize());
        // The post id is the only filter. Page and size come from the Pager the controller
        // supplies.
        params.put("id", dynamicId);
        ApiService.getInstance()
                .getDynamicCommentList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<ArrayList<DynamicCommentBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogProgress.dismiss();
                        Toast.makeText(getContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
                        // Both failure paths end with stopRefresh. Only the toast differs: a fixed
                        // network message here, and the server's msg below.
                        listController.stopRefresh();
                    }

                    @Override
                    public void onNext(BaseResponse<ArrayList<DynamicCommentBean>> response) {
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
