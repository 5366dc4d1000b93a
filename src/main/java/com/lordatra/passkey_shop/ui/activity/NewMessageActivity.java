/*
 * Lists the user's message reminders in a pull-to-refresh list run by a ListController. onCreate
 * wires an empty adapter into the controller, registers this activity as its callback and starts a
 * refresh. Page loads arrive in onLoadData with a Pager, which requests that page from the API on
 * an IO thread. The result is handed back to the controller on the main thread, whether it is
 * data, a server refusal or a network error.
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
import com.lordatra.passkey_shop.model.NewMsgBean;
import com.lordatra.passkey_shop.ui.adapter.NewMessageAdapter;
import com.lordatra.passkey_shop.ui.base.BaseActivity;
import com.lordatra.passkey_shop.utils.ListController;
import com.lordatra.passkey_shop.utils.Pager;
import com.lordatra.passkey_shop.widgets.DialogProgress;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewMessageActivity extends BaseActivity implements
        ListController.Callback {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;

    /**
     * Created in onCreate; the response handlers below report each page's outcome to it.
     */
    ListController<NewMsgBean> listController;
    NewMessageAdapter mAdapter;

    @Override
    public int getContentViewId() {
        return R.layout.common_list_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("消息提醒");

        mAdapter = new NewMessageAdapter(this, new ArrayList<NewMsgBean>());
        listController = new ListController<>(this, refreshLayout,
                recyclerView, mAdapter);
        listController.setCallback(this);

        // Called only after the controller and its callback are set, so any load this refresh
        // requests can reach onLoadData.
        refreshLayout.startRefresh();
    }

    @Override
    public void onLoadData(Pager pager) {
        //获取消息列表数据
        HashMap<String, Object> params = ApiService.getDefaultPostValues();
        // The page number and size come from the controller's pager, so this method keeps no
        // paging state of its own.
        params.put("page", pager.getPageNumber());
        params.put("size", pager.getPageSize());

        ApiService.getInstance().getNewMessage(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<ArrayList<NewMsgBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogProgress.dismiss();
                        Toast.makeText(NewMessageActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                        // null is passed so the controller still gets an outcome for this page
                        // when the request fails.
                        listController.onRefreshUI(null);
                    }

                    @Override
                    public void onNext(BaseResponse<ArrayList<NewMsgBean>> baseResponse) {
                        DialogProgress.dismiss();
                        // A false result only stops the refresh and shows the server's msg,
                        // without handing any data to the controller.
                        if (baseResponse.result) {
                            listController.onRefreshUI(baseResponse.data);
                        } else {
                            listController.stopRefresh();
                            Toast.makeText(NewMessageActivity.this, baseResponse.msg, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
