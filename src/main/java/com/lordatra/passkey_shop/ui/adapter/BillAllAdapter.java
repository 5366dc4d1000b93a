/*
 * Shows bills as list rows: member card number, payment type, service item, total, amount paid,
 * order id, creation time and a status icon. onCreateViewHolder asks the base adapter first and
 * inflates a bill row only when it gets null back. onBindViewHolder leaves empty, network-error
 * and header positions to the base class, then copies a BillBean's fields into the row. orderType
 * picks the status icon.
 */
package com.lordatra.passkey_shop.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.model.BillBean;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;
import com.lordatra.passkey_shop.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BillAllAdapter extends BaseRecyclerViewAdapter<BillBean> {

    public BillAllAdapter(Context context, ArrayList<BillBean> mList) {
        super(context, mList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A holder supplied by the base class is returned unchanged; null means a normal bill row
        // is needed.
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (null == holder) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_bill_all, parent,
                    false);
            holder = new BillInfoViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Payloads are dropped by delegating to the two-argument bind, so each bind rewrites the
        // whole row.
        super.onBindViewHolder(holder, position);
        // Base-class states and the header row are handled above, and returning before the cast
        // avoids a holder of another type.
        if (isEmpty || isNetError || getItemViewType(position) == VIEWTYPE_HEADER) return;
        BillInfoViewHolder viewHolder = (BillInfoViewHolder) holder;
        final BillBean bean = getItem(position);
        viewHolder.tv_vipId.setText(bean.cardNo);
        viewHolder.tv_payType.setText(bean.payType);
        viewHolder.tv_coupon.setText(bean.serviceItem);
        viewHolder.tv_total.setText(bean.total);
        viewHolder.tv_pay.setText(bean.pay);
        viewHolder.tv_billId.setText(bean.orderId);
        // The pattern gives year.month.day followed by 24-hour time with seconds.
        viewHolder.tv_time.setText(StringUtils.timeFormat(bean.createTime, "yyyy.MM.dd HH:mm:ss"));
        // Reset on each bind because the default case hides the icon and holders are recycled.
        viewHolder.img_state.setVisibility(View.VISIBLE);
        // orderType 1, 2 and 3 each pick a status icon; any other value hides it.
        switch (bean.orderType) {
            case 1:
                viewHolder.img_state.setImageResource(R.mipmap.icon_bill_status_jie);
                break;
            case 2:
                viewHolder.img_state.setImageResource(R.mipmap.icon_bill_status_wei);
                break;
            case 3:
                viewHolder.img_state.setImageResource(R.mipmap.icon_bill_status_yi);
                break;
            default:
                viewHolder.img_state.setVisibility(View.INVISIBLE);
                break;
        }
    }


    /**
     * Bound by ButterKnife through BillAllAdapter$BillInfoViewHolder_ViewBinding when constructed.
     */
    public class BillInfoViewHolder extends RecyclerView.ViewHolder {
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
        @BindView(R.id.tv_billId)
        public TextView tv_billId;
        @BindView(R.id.tv_time)
        public TextView tv_time;
        @BindView(R.id.img_state)
        public ImageView img_state;

        public BillInfoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
