/*
 * Binds member entries to list rows, leaving empty, network-error and header rows to the base
 * adapter, which is asked for a holder first. When it returns none, the member layout is inflated.
 * Binding copies the avatar URL, nickname and distance from the bean and puts a fixed label before
 * the card number.
 */
package com.lordatra.passkey_shop.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.model.VipBean;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Member rows: avatar, nickname, VIP card number and distance.
 */
public class VipUserAdapter extends BaseRecyclerViewAdapter<VipBean> {

    public VipUserAdapter(Context context, ArrayList<VipBean> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only a null result from the base class leads to the member layout being inflated.
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (null == holder) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vip_user, parent, false);
            holder = new VipUserViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position);
        // The early return keeps empty, network-error and header rows away from the cast below.
        if (isEmpty || isNetError || getItemViewType(position) == VIEWTYPE_HEADER) return;
        VipUserViewHolder viewHolder = (VipUserViewHolder) holder;
        VipBean bean = getItem(position);
        viewHolder.sdv_header.setImageURI(bean.headUrl);
        viewHolder.tv_name.setText(bean.nickName);
        // The label is joined by string concatenation, so a null cardNo shows as the text null
        // after it.
        viewHolder.tv_cardNo.setText("卡号:" + bean.cardNo);
        viewHolder.tv_distance.setText(bean.distance);
    }

    public class VipUserViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sdv_header)
        public SimpleDraweeView sdv_header;
        @BindView(R.id.tv_name)
        public TextView tv_name;
        @BindView(R.id.tv_cardNo)
        public TextView tv_cardNo;
        @BindView(R.id.tv_distance)
        public TextView tv_distance;

        public VipUserViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
