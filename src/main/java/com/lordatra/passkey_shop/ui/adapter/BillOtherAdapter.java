/*
 * Binds bills of one status to rows. The base class makes holders for its own view types, and this
 * class inflates the data row otherwise. It then copies ten fields of each BillBean into the row.
 * Rows have no click handling.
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
import com.lordatra.passkey_shop.model.BillBean;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;
import com.lordatra.passkey_shop.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bill rows of a single status (not issued, issued, settlement flow): member avatar and card
 * number, pay type, service item, amounts, discount, balance, order id and time. No status icon.
 */
public class BillOtherAdapter extends BaseRecyclerViewAdapter<BillBean> {

    public BillOtherAdapter(Context context, ArrayList<BillBean> mList) {
        super(context, mList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base class supplies holders for the view types it handles itself; null means a data
        // row.
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (null == holder) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_bill_other, parent,
                    false);
            holder = new BillOtherViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position);
        // Empty, network-error and header rows get only the base class binding.
        if (isEmpty || isNetError || getItemViewType(position) == VIEWTYPE_HEADER) return;
        BillOtherViewHolder viewHolder = (BillOtherViewHolder) holder;
        final BillBean bean = getItem(position);
        // Fresco loads the avatar from headUrl into the drawee.
        viewHolder.sdv_header.setImageURI(bean.headUrl);
        viewHolder.tv_vipId.setText(bean.cardNo);
        viewHolder.tv_payType.setText(bean.payType);
        // The coupon view shows the bean's serviceItem.
        viewHolder.tv_coupon.setText(bean.serviceItem);
        viewHolder.tv_total.setText(bean.total);
        viewHolder.tv_pay.setText(bean.pay);
        viewHolder.tv_subsidy.setText(bean.subsidy);
        viewHolder.tv_money.setText(bean.money);
        viewHolder.tv_billId.setText(bean.orderId);
        // createTime is formatted by StringUtils.timeFormat with a year.month.day
        // hour:minute:second pattern.
        viewHolder.tv_time.setText(StringUtils.timeFormat(bean.createTime, "yyyy.MM.dd HH:mm:ss"));
    }

    /**
     * Views bound by ButterKnife from the inflated row.
     */
    public class BillOtherViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sdv_header)
        public SimpleDraweeView sdv_header;
        @BindView(R.id.tv_vipId)
        public TextView tv_vipId;
        @BindView(R.id.tv_payType)
        public TextView tv_payType;
        @BindView(R.id.tv_coupon)
        public TextView tv_coupon;
        @BindView(R.id.tv_total)
        public TextView tv_total;
        @BindView(R.id.tv_pay)
        public TextView tv_pay;
        @BindView(R.id.tv_subsidy)
        public TextView tv_subsidy;
        @BindView(R.id.tv_money)
        public TextView tv_money;
        @BindView(R.id.tv_billId)
        public TextView tv_billId;
        @BindView(R.id.tv_time)
        public TextView tv_time;

        public BillOtherViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
