/*
 * Shows a read-only preview of discount campaigns as RecyclerView rows, one
 * DiscountPreviewViewHolder per DiscountBean. The base adapter may supply its own holder;
 * otherwise the preview row is inflated. Each bind first resets the texts that not every type
 * sets. A switch on the bean type then fills the icon, title, limit, savings detail and service
 * description.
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
import com.lordatra.passkey_shop.model.DiscountBean;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class DiscountPreviewAdapter extends BaseRecyclerViewAdapter<DiscountBean> {
    public DiscountPreviewAdapter(Context context, ArrayList<DiscountBean> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        if (null == viewHolder) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_diacount_preview, parent, false);
            viewHolder = new DiscountPreviewViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position);
        // Empty, network-error and header rows stop here; they are left to the base class, and the
        // cast is kept off them.
        if (isEmpty || isNetError || getItemViewType(position) == VIEWTYPE_HEADER)
            return;
        DiscountPreviewViewHolder viewHolder = (DiscountPreviewViewHolder) holder;
        DiscountBean bean = getItem(position);
        viewHolder.tv_limit.setText("使用时限:" + bean.validTime);
        // Title, detail and description are cleared first because recycled holders keep the text
        // of their previous item. Types the switch does not match, or that leave detail unset,
        // would otherwise show stale values.
        viewHolder.tv_title.setText("");
        viewHolder.tv_detail.setText("");
        viewHolder.tv_desc.setText("");
        // Both recharge types are labelled 优惠购买 (discounted purchase), and every other type 分享获取
        // (get by sharing).
        viewHolder.tv_pay.setText(bean.type == DiscountBean.TYPE_PAY_FOR_DISCOUNT || bean.type == DiscountBean.TYPE_PAY_FOR_TIMES ? "优惠购买" : "分享获取");
        switch (bean.type) {
            case DiscountBean.TYPE_PAY_FOR_TIMES:
                viewHolder.img_type.setImageResource(R.mipmap.icon_discount_chong_2);
                // Recharge types replace the limit set above with a fixed one year; share types
                // use validDays.days instead.
                viewHolder.tv_limit.setText("使用时限:1年");
                viewHolder.tv_title.setText("充值" + bean.money + "元购买" + (int) bean.discount + "次");
                viewHolder.tv_desc.setText(bean.serviceItem);
                break;
            case DiscountBean.TYPE_PAY_FOR_DISCOUNT:
                viewHolder.img_type.setImageResource(R.mipmap.icon_discount_chong_2);
                viewHolder.tv_limit.setText("使用时限:1年");
                viewHolder.tv_title.setText("充值" + bean.money + "元购买" + bean.discount + "折");
                // discount is in tenths, so money 100 at discount 8 gives 省20.0元实付80.0元 (save 20,
                // pay 80), with no rounding.
                viewHolder.tv_detail.setText("省" + bean.money * (10 - bean.discount) / 10 + "元实付" + bean.money * bean.discount / 10 + "元");
                viewHolder.tv_desc.setText(bean.serviceItem);
                break;
            case DiscountBean.TYPE_SHARE_FOR_DISCOUNT:
                viewHolder.img_type.setImageResource(R.mipmap.icon_discount_zhe_2);
                viewHolder.tv_limit.setText("使用时限:" + bean.validDays.days + "天");
                viewHolder.tv_title.setText(bean.discount + "折优惠券");
                viewHolder.tv_desc.setText(bean.serviceItem);
                break;
            case DiscountBean.TYPE_SHARE_FOR_COUPON:
                viewHolder.img_type.setImageResource(R.mipmap.icon_discount_jian_2);
                viewHolder.tv_limit.setText("使用时限:" + bean.validDays.days + "天");
                // Spend-threshold coupon: 满X元减Y元 means Y yuan off once spending reaches X.
                viewHolder.tv_title.setText("满" + bean.fullConsumption + "元减" + bean.reductionConsumption + "元");
                viewHolder.tv_desc.setText(bean.serviceItem);
                break;
        }
    }

    public class DiscountPreviewViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_type)
        public ImageView img_type;
        @BindView(R.id.tv_limit)
        public TextView tv_limit;
        @BindView(R.id.tv_title)
        public TextView tv_title;
        @BindView(R.id.tv_desc)
        public TextView tv_desc;
        @BindView(R.id.tv_detail)
        public TextView tv_detail;
        @BindView(R.id.tv_pay)
        public TextView tv_pay;

        public DiscountPreviewViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
