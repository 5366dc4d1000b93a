/*
 * Shows one member's details: the avatar, nickname, card number, remaining money and remaining
 * times in a list header, and the member's coupons as rows below it. onCreate reads userId from
 * the intent, attaches an empty adapter and requests the details. A successful response is stored
 * in vipDetailBean, and bindViews fills the rows and the header from it.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.http.api.ApiService;
import com.lordatra.passkey_shop.http.response.BaseResponse;
import com.lordatra.passkey_shop.model.VipDetailBean;
import com.lordatra.passkey_shop.ui.adapter.VipCouponAdapter;
import com.lordatra.passkey_shop.ui.base.BaseActivity;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;
import com.lordatra.passkey_shop.widgets.DialogProgress;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VipDetailActivity extends BaseActivity {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    /**
     * Read from the "userId" intent extra, which getStringExtra returns as null when it is absent,
     * and sent unchanged in the request.
     */
    String userId;
    @Override
    public int getContentViewId() {
        return R.layout.activity_vip_detail;
    }

    VipCouponAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("会员详情");
        userId=getIntent().getStringExtra("userId");
        LinearLayoutManager layoutManager =new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(layoutManager);
        // The list starts empty so the RecyclerView already has an adapter while the request is
        // running.
        adapter=new VipCouponAdapter(this, new ArrayList<>());
        recyclerview.setAdapter(adapter);
        getVipDetail();
    }

    /**
     * Stays null until a successful response arrives. bindHeader reads it, so the header is only
     * added after that.
     */
    VipDetailBean vipDetailBean;
    private void getVipDetail() {
        DialogProgress.show(this);
        HashMap<String,Object> params= ApiService.getDefaultPostValues();
        params.put("userId",userId);
        ApiService.getInstance()
                .getVipDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<VipDetailBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogProgress.dismiss();
                        Toast.makeText(VipDetailActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseResponse<VipDetailBean> response) {
                        DialogProgress.dismiss();
                        // A false result shows the server's message and leaves the list empty.
                        if (response.result) {
                            vipDetailBean=response.data;
                            bindViews();
                        } else {
                            Toast.makeText(VipDetailActivity.this, response.msg, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    private void bindViews() {
        adapter.refresh(vipDetailBean.coupon);
        // The header callback hands the header's itemView to bindHeader, which fills it from
        // vipDetailBean.
        adapter.setHeaderView(R.layout.block_vip_detail_header, new BaseRecyclerViewAdapter.BindHeadBottomCallback() {
            @Override
            public void bindHeaderBottom(RecyclerView.ViewHolder holder) {
                bindHeader(holder.itemView);
            }
        });
        recyclerview.setAdapter(adapter);
    }

    private void bindHeader(View view) {
        SimpleDraweeView sdv_header = view.findViewById(R.id.sdv_header);
        TextView tv_nickname = view.findViewById(R.id.tv_nickname);
        TextView tv_cardNO = view.findViewById(R.id.tv_cardNO);
        TextView tv_money = view.findViewById(R.id.tv_money);
        TextView tv_times = view.findViewById(R.id.tv_times);
        sdv_header.setImageURI(vipDetailBean.headUrl);
        tv_nickname.setText(vipDetailBean.nickname);
        // Each value is joined to its label by string concatenation, so a null field is shown as
        // the text "null".
        tv_cardNO.setText("会员卡号 " + vipDetailBean.cardNo);
        tv_money.setText("剩余金额 " + vipDetailBean.money);
        tv_times.setText("剩余次数 " + vipDetailBean.times);
    }
}
