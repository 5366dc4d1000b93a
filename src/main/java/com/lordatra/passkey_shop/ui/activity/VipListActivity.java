/*
 * Shows a paged list of member accounts and opens a detail screen for the one tapped. onCreate
 * builds an empty VipUserAdapter and passes it, with the refresh layout and RecyclerView, to a
 * ListController. It registers the activity as that controller's callback and then starts a
 * refresh. onLoadData, the callback method, takes a Pager and posts its page number and size on an
 * IO thread. The result comes back on the main thread and is handed to onRefreshUI or stopRefresh.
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
import com.lordatra.passkey_shop.model.VipBean;
import com.lordatra.passkey_shop.ui.adapter.VipUserAdapter;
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

public class VipListActivity extends BaseActivity implements ListController.Callback {
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    VipUserAdapter adapter;
    private ListController<VipBean> listController;

    @Override
    public int getContentViewId() {
        return R.layout.common_list_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("会员列表");
        adapter = new VipUserAdapter(this, new ArrayList<>());

        // This uses the @BindView fields refreshLayout and recyclerview, so it has to run after
        // super.onCreate.
        listController = new ListController<>(this, refreshLayout, recyclerview, adapter);
        listController.setCallback(this);
        // The callback is set on the line above, so any load this refresh triggers already has
        // somewhere to go.
        refreshLayout.startRefresh();
        adapter.setOnRecyclerViewListener(new BaseRecyclerViewAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(View view, int position) {
                VipBean vipBean = adapter.getItem(position);
                Intent intent=new Intent(VipListActivity.this,VipDetailActivity.class);
                // The detail screen receives only the member's userId, under the "userId" key.
                intent.putExtra("userId",vipBean.userId);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
    }

    @Override
    public void onLoadData(Pager pager) {
        // Both onError and onNext dismiss this dialog; onCompleted does nothing.
        DialogProgress.show(this);
        // The request body starts from ApiService's default post values, and the pager then adds
        // "page" and "size".
        HashMap<String, Object> map = ApiService.getDefaultPostValues();
        map.put("page", pager.getPageNumber());
        map.put("size", pager.getPageSize());
        ApiService.getInstance().getVipUserList(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
                .mainThread()).subscribe(new Subscriber<BaseResponse<ArrayList<VipBean>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                DialogProgress.dismiss();
                Toast.makeText(VipListActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                // On a transport failure the controller gets null instead of a list.
                listController.onRefreshUI(null);
            }

            @Override
            public void onNext(BaseResponse<ArrayList<VipBean>> response) {
                DialogProgress.dismiss();
                if (response.result) {
                    listController.onRefreshUI(response.data);
                } else {
                    Toast.makeText(VipListActivity.this, response.msg, Toast.LENGTH_LONG).show();
                    listController.stopRefresh();
                }
            }
        });
    }
}
