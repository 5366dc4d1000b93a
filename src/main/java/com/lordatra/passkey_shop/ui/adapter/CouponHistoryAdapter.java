/*
 * Shows a list of CouponHistoryBean records as RecyclerView rows, on top of
 * BaseRecyclerViewAdapter. The base class gets the first chance to create and bind each holder.
 * This class inflates the coupon-history row only when the base returns null, and fills it only
 * for data rows. The type field, set through setType, picks the word appended to each row's date.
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
import com.lordatra.passkey_shop.model.CouponHistoryBean;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;
import com.lordatra.passkey_shop.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponHistoryAdapter extends BaseRecyclerViewAdapter<CouponHistoryBean> {
    /**
     * When 0, rows are labelled as claimed; any other value labels them as used. It is read on
     * every bind, so set it before rows are bound or refresh the list afterwards.
     */
    private int type;

    public CouponHistoryAdapter(Context context, ArrayList<CouponHistoryBean> list) {
        super(context, list);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A non-null holder from the base adapter is returned unchanged; only a null result leads
        // to inflating a data row.
        RecyclerView.ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        if (null == viewHolder) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_coupon_history, parent, false);
            viewHolder = new CouponHistoryViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position);
        // Empty, network-error and header rows are left to the base class alone; returning here
        // keeps the cast and the getItem call off them.
        if (isEmpty || isNetError || getItemViewType(position) == VIEWTYPE_HEADER)
            return;
        CouponHistoryViewHolder viewHolder = (CouponHistoryViewHolder) holder;
        CouponHistoryBean bean = getItem(position);
        viewHolder.sdv_header.setImageURI(bean.headUrl);
        viewHolder.tv_cardNo.setText(bean.cardNo);
        // The date is formatted as yyyy.MM.dd with zero-padded month and day, then 领取 (claimed)
        // for type 0 or 使用 (used) otherwise is appended with no space.
        viewHolder.tv_time.setText(StringUtils.timeFormat(bean.createTime, "yyyy.MM.dd") + (type == 0 ? "领取" : "使用"));
        viewHolder.tv_coupon.setText(bean.serviceItem);
    }

    public class CouponHistoryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sdv_header)
        public SimpleDraweeView sdv_header;
        @BindView(R.id.tv_cardNo)
        public TextView tv_cardNo;
        @BindView(R.id.tv_time)
        public TextView tv_time;
        @BindView(R.id.tv_coupon)
        public TextView tv_coupon;

        public CouponHistoryViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
