/*
 * Standalone bill list on BaseFragment that always requests order type 1 and shows the results
 * with BillAllAdapter. onViewCreated wires a ListController with this fragment as its Callback and
 * calls initData instead of starting a pull-to-refresh. onLoadData posts the paging values and the
 * parent's month to the bill API. Unlike refresh in BillAllFragment, nothing here shows a progress
 * dialog, yet both result callbacks still call dismiss.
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
import com.lordatra.passkey_shop.ui.base.BaseFragment;
import com.lordatra.passkey_shop.utils.ListController;
import com.lordatra.passkey_shop.utils.Pager;
import com.lordatra.passkey_shop.widgets.DialogProgress;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BillOtherFragment extends BaseFragment implements ListController.Callback {

    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    ListController<BillBean> listController;
    BillAllAdapter adapter;

    @Override
    public int getContentViewId() {
        return R.layout.common_list_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter=new BillAllAdapter(getContext(),new ArrayList<>());
        listController = new ListController<>(getContext(),refreshLayout,recyclerView,adapter);
        listController.setCallback(this);
        listController.initData();
    }

    @Override
    public void onLoadData(Pager pager) {
        HashMap<String, Object> params = ApiService.getDefaultPostValues();
        params.put("page",pager.getPageNumber());
        params.put("size",pager.getPageSize());
        // Order type is fixed at 1 rather than read from the arguments, so no "type" argument is
        // required.
        params.put("orderType",1);
        // The hosting parent must be a BillFragment, because the month is read from it through a
        // cast.
        params.put("month",((BillFragment)getParentFragment()).getMonthStr());
        // Network work runs on the io scheduler and the callbacks run on the main thread, where
        // views and toasts are touched.
        ApiService.getInstance().getAllBill(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResponse<ArrayList<BillBean>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                DialogProgress.dismiss();
                Toast.makeText(getContext(),R.string.net_error,Toast.LENGTH_SHORT).show();
                // A failed request hands null to the controller in place of a page.
                listController.onRefreshUI(null);
            }

            @Override
            public void onNext(BaseResponse<ArrayList<BillBean>> response) {
                DialogProgress.dismiss();
                if(response.result){
                    listController.onRefreshUI(response.data);
                }else{
                    // A server-side failure shows the server's message and stops the indicator; the
                    // list is left as it was.
                    Toast.makeText(getContext(),response.msg,Toast.LENGTH_LONG).show();
                    listController.stopRefresh();
                }
            }
        });
    }


}
