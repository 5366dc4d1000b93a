/*
 * Shows one paged bill list inside BillFragment, with the list chosen by the integer "type"
 * argument. onViewCreated picks the adapter from that type, wires a ListController with this
 * fragment as its Callback and starts a refresh. onLoadData then posts page, size, type and the
 * parent's month to the bill API and hands the results back to the controller. refresh lets the
 * parent reload the list behind a progress dialog after the month or the login changes.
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
import com.lordatra.passkey_shop.model.BillBean;
import com.lordatra.passkey_shop.ui.adapter.BillAllAdapter;
import com.lordatra.passkey_shop.ui.adapter.BillOtherAdapter;
import com.lordatra.passkey_shop.ui.base.BaseFragment;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;
import com.lordatra.passkey_shop.utils.ListController;
import com.lordatra.passkey_shop.utils.Pager;
import com.lordatra.passkey_shop.widgets.DialogProgress;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BillAllFragment extends BaseFragment implements ListController.Callback {

    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    ListController<BillBean> listController;
    BaseRecyclerViewAdapter adapter;
    private int type;

    @Override
    public int getContentViewId() {
        return R.layout.common_list_fragment;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must hold "type"; BillFragment sets 1 to 3 for this class. Type 1 uses
        // BillAllAdapter and any other value uses BillOtherAdapter.
        type=getArguments().getInt("type");
        adapter=type==1?new BillAllAdapter(getContext(),new ArrayList<>()):new BillOtherAdapter(getContext(),new ArrayList<>());
        listController = new ListController<>(getContext(),refreshLayout,recyclerView,adapter);
        listController.setCallback(this);
        refreshLayout.startRefresh();
    }

    /**
     * Called by BillFragment; the progress dialog shown here is dismissed by whichever result
     * callback runs.
     */
    public void refresh(){
        DialogProgress.show(getContext());
        refreshLayout.startRefresh();
    }

    @Override
    public void onLoadData(Pager pager) {
        HashMap<String, Object> params = ApiService.getDefaultPostValues();
        params.put("page",pager.getPageNumber());
        params.put("size",pager.getPageSize());
        params.put("orderType",type);
        // The parent must be a BillFragment, since the month filter is read from it on every page
        // load.
        params.put("month",((BillFragment)getParentFragment()).getMonthStr());
        // The request runs on the io scheduler and its results come back on the main thread, where
        // toasts and controller updates touch views.
        ApiService.getInstance().getAllBill(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResponse<ArrayList<BillBean>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                DialogProgress.dismiss();
                Toast.makeText(getContext(),R.string.net_error,Toast.LENGTH_SHORT).show();
                // On a network failure the controller gets null in place of a page.
                listController.onRefreshUI(null);
            }

            @Override
            public void onNext(BaseResponse<ArrayList<BillBean>> response) {
                DialogProgress.dismiss();
                // A false result means the server refused; its msg is shown and the refresh
                // indicator stopped, leaving the list unchanged.
                if(response.result){
                    listController.onRefreshUI(response.data);
                }else{
                    Toast.makeText(getContext(),response.msg,Toast.LENGTH_LONG).show();
                    listController.stopRefresh();
                }
            }
        });
    }

}
