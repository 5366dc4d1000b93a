/*
 * Shows the user's system messages in a paged, pull-to-refresh list and lets a long press delete
 * one after confirmation. ListController asks for pages through onLoadData, which requests
 * messages of type 2 for the current user. deleteMessage posts the same type and user id along
 * with the message id; on success it reloads from the start with initData. Both requests show the
 * progress dialog and close it in onError and in onNext.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.http.api.ApiService;
import com.lordatra.passkey_shop.http.response.BaseResponse;
import com.lordatra.passkey_shop.model.SystemMsgBean;
import com.lordatra.passkey_shop.ui.adapter.SystemMessageAdapter;
import com.lordatra.passkey_shop.ui.base.BaseActivity;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;
import com.lordatra.passkey_shop.utils.ListController;
import com.lordatra.passkey_shop.utils.Pager;
import com.lordatra.passkey_shop.widgets.DialogAlert;
import com.lordatra.passkey_shop.widgets.DialogProgress;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 系统消息
 */

public class SystemMessageActivity extends BaseActivity implements ListController.Callback{

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;

    ListController<SystemMsgBean> listController;
    SystemMessageAdapter mAdapter;

    @Override
    public int getContentViewId() {
        return R.layout.common_list_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("系统消息");
        mAdapter = new SystemMessageAdapter(this, new ArrayList<>());
        listController = new ListController<>(this, refreshLayout,recyclerView,mAdapter);
        listController.setCallback(this);
        // The first load starts through the refresh layout instead of a direct call to initData.
        refreshLayout.startRefresh();

        mAdapter.setOnRecyclerViewListener(new BaseRecyclerViewAdapter.OnRecyclerViewListener() {
            // A plain tap on a message does nothing.
            @Override public void onItemClick(View view, int position) {
            }

            // Asks for confirmation, then on OK reads the message at the long-pressed position
            // from the adapter and deletes it by id. Returning false leaves the long press
            // unconsumed.
            @Override public boolean onItemLongClick(View view, int position) {
                DialogAlert.Alert(SystemMessageActivity.this, "确定删除该条消息？", new DialogAlert.CallBack() {
                    @Override public void OkClickListener() {
                        DialogProgress.show(SystemMessageActivity.this);
                        deleteMessage(mAdapter.getItem(position).id);
                    }
                    @Override public void CancelClickListener() { }
                });
                return false;
            }
        });
    }

    @Override
    public void onLoadData(Pager pager) {
        DialogProgress.show(this);
        HashMap<String, Object> params = ApiService.getDefaultPostValues();
        params.put("page", pager.getPageNumber());
        params.put("size", pager.getPageSize());
        params.put("userId", getUserBean().userId);
        // deleteMessage sends the same type value, so listing and deleting work on the same set of
        // messages.
        params.put("type", 2);
        ApiService.getInstance().getSystemMessage(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<ArrayList<SystemMsgBean>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogProgress.dismiss();
                        Toast.makeText(SystemMessageActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                        // A network failure is passed to the controller as null data.
                        listController.onRefreshUI(null);
                    }

                    @Override
                    public void onNext(BaseResponse<ArrayList<SystemMsgBean>> response) {
                        DialogProgress.dismiss();
                        if (response.result){
                            listController.onRefreshUI(response.data);
                        } else {
                            // A rejected request only stops the refresh, and the rows already
                            // shown stay in the list.
                            listController.stopRefresh();
                            Toast.makeText(SystemMessageActivity.this, response.msg, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * 删除消息
     * @param id 消息id
     */
    private void deleteMessage(int id){
        DialogProgress.show(this);
        HashMap<String, Object> params = ApiService.getDefaultPostValues();
        // The server is sent the message id together with the user id and type used for listing.
        params.put("id", id);
        params.put("type", 2);
        params.put("userId", getUserBean().userId);
        ApiService.getInstance().deleteSystemMessage(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogProgress.dismiss();
                        Toast.makeText(SystemMessageActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                        // A failed delete is also reported to the controller as null data; the
                        // list is not reloaded.
                        listController.onRefreshUI(null);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        DialogProgress.dismiss();
                        if (response.result){
                            // Reloads from the first page so the deleted message is removed and
                            // paging starts again.
                            listController.initData();
                        } else {
                            Toast.makeText(SystemMessageActivity.this, response.msg, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

}
