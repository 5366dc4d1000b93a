/*
 * Paged list of the user's replies. ListController owns refresh and paging and calls onLoadData
 * with a Pager. The result is handed back through onRefreshUI, or stopRefresh when the server
 * refuses. Tapping a row opens DynamicDetailActivity for that reply's dynamic and seller.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.http.api.ApiService;
import com.lordatra.passkey_shop.http.response.BaseResponse;
import com.lordatra.passkey_shop.model.MyCommentBean;
import com.lordatra.passkey_shop.ui.adapter.MyCommentAdapter;
import com.lordatra.passkey_shop.ui.base.BaseActivity;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;
import com.lordatra.passkey_shop.utils.ListController;
import com.lordatra.passkey_shop.utils.Pager;
import com.lordatra.passkey_shop.widgets.DialogProgress;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyCommentActivity extends BaseActivity implements ListController.Callback {
    ListController<MyCommentBean> listController;
    MyCommentAdapter mAdapter;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;

    @Override
    public int getContentViewId() {
        return R.layout.common_list_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的回复");
        mAdapter = new MyCommentAdapter(this, new ArrayList<MyCommentBean>());
        // The controller is given the refresh layout, list and adapter, and this activity is set
        // as its callback before initData runs.
        listController = new ListController<MyCommentBean>(this, refreshLayout, recyclerView, mAdapter);
        listController.setCallback(this);
        listController.initData();

        // Shown once here and dismissed in both the error and the response paths of onLoadData.
        DialogProgress.show(this);
        mAdapter.setOnRecyclerViewListener(new BaseRecyclerViewAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(MyCommentActivity.this, DynamicDetailActivity.class);
                // position indexes the adapter's items, so both extras come from the tapped reply.
                intent.putExtra("dynamicId", mAdapter.getItem(position).dynamic_id);
                intent.putExtra("sellerId", mAdapter.getItem(position).sellerId);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    @Override
    public void onLoadData(Pager pager) {
        HashMap<String, Object> params = ApiService.getDefaultPostValues();
        // Page number and size come straight from the controller's Pager.
        params.put("page", pager.getPageNumber());
        params.put("size", pager.getPageSize());
        ApiService.getInstance().getMyDynamicComment(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResponse<ArrayList<MyCommentBean>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                DialogProgress.dismiss();
                Toast.makeText(MyCommentActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                // On a network error the controller receives null instead of a list.
                listController.onRefreshUI(null);
            }

            @Override
            public void onNext(BaseResponse<ArrayList<MyCommentBean>> response) {
                DialogProgress.dismiss();
                if(response.result){
                    listController.onRefreshUI(response.data);
                }else{
                    Toast.makeText(MyCommentActivity.this, response.msg, Toast.LENGTH_LONG).show();
                    // A refused request only stops the refresh, so the adapter gets no new data.
                    listController.stopRefresh();
                }
            }
        });
    }
}
