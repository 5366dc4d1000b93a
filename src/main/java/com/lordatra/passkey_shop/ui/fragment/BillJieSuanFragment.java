/*
 * Settlement-bill tab of BillFragment, built on BillAllFragment but with its own list views,
 * BillJiesuanAdapter and controller. Its fields share the parent's names and hide them within this
 * class. onLoadData replaces the parent's request with the settlement endpoint, sending page, size
 * and the parent's month but no order type. refresh keeps the parent's show-progress-then-refresh
 * behaviour, so BillFragment can treat all four tabs alike.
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
import com.lordatra.passkey_shop.ui.adapter.BillJiesuanAdapter;
import com.lordatra.passkey_shop.utils.ListController;
import com.lordatra.passkey_shop.utils.Pager;
import com.lordatra.passkey_shop.widgets.DialogProgress;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BillJieSuanFragment extends BillAllFragment implements ListController.Callback {

    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    ListController<BillBean> listController;
    BillJiesuanAdapter adapter;

    @Override
    public int getContentViewId() {
        return R.layout.common_list_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // super runs BillAllFragment's setup first, reading this fragment's type argument (4 from
        // BillFragment), before the settlement adapter and controller are made here.
        super.onViewCreated(view, savedInstanceState);
        adapter=new BillJiesuanAdapter(getContext(),new ArrayList<>());
        listController = new ListController<>(getContext(),refreshLayout,recyclerView,adapter);
        listController.setCallback(this);
        refreshLayout.startRefresh();
    }

    @Override
    public void refresh() {
        DialogProgress.show(getContext());
        refreshLayout.startRefresh();
    }

    @Override
    public void onLoadData(Pager pager) {
        HashMap<String, Object> params = ApiService.getDefaultPostValues();
        params.put("page",pager.getPageNumber());
        params.put("size",pager.getPageSize());
        // As in the parent, getParentFragment must return a BillFragment; the month is read again
        // on each load.
        params.put("month",((BillFragment)getParentFragment()).getMonthStr());
        // Network work runs on the io scheduler and the callbacks run on the main thread, where
        // the toast and the controller touch views.
        ApiService.getInstance().getJieSuanBillList(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResponse<ArrayList<BillBean>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                DialogProgress.dismiss();
                Toast.makeText(getContext(),R.string.net_error,Toast.LENGTH_SHORT).show();
                // Network errors reach the controller as null, the same as in the other bill
                // lists.
                listController.onRefreshUI(null);
            }

            @Override
            public void onNext(BaseResponse<ArrayList<BillBean>> response) {
                DialogProgress.dismiss();
                // A false result shows the server's msg and only stops the refresh, keeping the
                // rows already shown.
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
