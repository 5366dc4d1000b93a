/*
 * Shows the shop's history of free coupons in a vertical list. The adapter starts empty and is
 * filled once, from the single request made in onCreate, with a progress dialog covering the load.
 * The request runs on the IO scheduler and its result is handled on the main thread.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import butterknife.BindView;

import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.http.api.ApiService;
import com.lordatra.passkey_shop.http.response.BaseResponse;
import com.lordatra.passkey_shop.model.FreeTicketBean;
import com.lordatra.passkey_shop.ui.adapter.FreeCouponAdapter;
import com.lordatra.passkey_shop.ui.base.BaseActivity;
import com.lordatra.passkey_shop.widgets.DialogProgress;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FreeCouponListActivity extends BaseActivity {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    /**
     * Receives the whole list through refresh when the request succeeds.
     */
    FreeCouponAdapter adapter;

    @Override
    public int getContentViewId() {
        return R.layout.common_list_no_refresh_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("历史优惠记录");
        LinearLayoutManager layoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerview.setLayoutManager(layoutManager);
        // An empty list lets the RecyclerView be attached before any data arrives.
        adapter=new FreeCouponAdapter(this,new ArrayList<FreeTicketBean>());
        recyclerview.setAdapter(adapter);
        // Shown before the request; both onError and onNext dismiss it, so every outcome closes
        // it.
        DialogProgress.show(this);
        getHistory();
    }
    /**
     * Sends only the default post values; there is no paging or pull to refresh, so the list loads
     * once per screen.
     */
    private void getHistory() {
        ApiService.getInstance().getFreeCouponHistory(ApiService.getDefaultPostValues())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<ArrayList<FreeTicketBean>>>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        DialogProgress.dismiss();
                        Toast.makeText(FreeCouponListActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onNext(BaseResponse<ArrayList<FreeTicketBean>> response) {
                        DialogProgress.dismiss();
                        if(response.result){
                            // Replaces the adapter content with the returned list in a single
                            // refresh call.
                            adapter.refresh(response.data);
                        }else{
                            // A rejected request leaves the list empty and shows the server
                            // message.
                            Toast.makeText(FreeCouponListActivity.this, response.msg, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
