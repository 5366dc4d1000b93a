/*
 * Lists posts for the shop name passed in the "name" extra, with paging and refresh handled by
 * ListController. The controller calls onLoadData with a Pager, and onLoadData sends the page
 * number, page size and name to the list endpoint. The reply goes back to the controller through
 * onRefreshUI on success or network error, or through stopRefresh when the server rejects the
 * request. onCreate sets up the adapter and controller, starts the first load with initData, and
 * shows the progress dialog that the response handlers close.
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
import com.lordatra.passkey_shop.model.DynamicBean;
import com.lordatra.passkey_shop.ui.adapter.DynamicAdapter;
import com.lordatra.passkey_shop.ui.base.BaseActivity;
import com.lordatra.passkey_shop.utils.ListController;
import com.lordatra.passkey_shop.utils.Pager;
import com.lordatra.passkey_shop.widgets.DialogProgress;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 搜索商户名称
 */
public class SearchActivity extends BaseActivity implements ListController.Callback{

    public static final int SEARCH_TYPE_NEARBY = 0;
    public static final int SEARCH_TYPE_FOCUS = 1;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;

    ListController<DynamicBean> listController;
    DynamicAdapter mAdapter;

    String shopName;

    @Override
    public int getContentViewId() {
        return R.layout.common_list_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The search term from the intent is reused for every page request.
        shopName = getIntent().getStringExtra("name");
        setTitle("搜索-" + shopName );

        mAdapter = new DynamicAdapter(this, new ArrayList<>());
        // The controller owns the refresh layout, list and adapter; setCallback must run before
        // initData so the first load reaches onLoadData.
        listController = new ListController<>(this, refreshLayout,recyclerView,mAdapter);
        listController.setCallback(this);
        listController.initData();
        DialogProgress.show(this);
    }

    @Override
    public void onLoadData(Pager pager) {
        HashMap<String, Object> params = ApiService.getDefaultPostValues();
        params.put("page", pager.getPageNumber());
        params.put("size", pager.getPageSize());
        params.put("shopName", shopName);
        ApiService.getInstance().getMyDynamicList(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResponse<ArrayList<DynamicBean>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                DialogProgress.dismiss();
                Toast.makeText(SearchActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                // A network failure is reported to the controller as null data. A server rejection
                // uses stopRefresh instead.
                listController.onRefreshUI(null);
            }

            @Override
            public void onNext(BaseResponse<ArrayList<DynamicBean>> response) {
                DialogProgress.dismiss();
                if (response.result) {
                    // On success the page's rows are handed to the controller.
                    listController.onRefreshUI(response.data);
                } else {
                    Toast.makeText(SearchActivity.this, response.msg, Toast.LENGTH_LONG).show();
                    listController.stopRefresh();
                }
            }
        });
    }

}
