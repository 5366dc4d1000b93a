/*
 * Draws each DiscountBean of a dynamic as an offer card and picks the icon and wording by its
 * type. Only setIsTimeOver changes the ended state. It redraws every row, and each bind then shows
 * or hides the ended marker and fades the card to match. Empty, error and header positions stay
 * with the base adapter and are skipped here.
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

/**
 * The offers of a dynamic (recharge types 1 and 2, coupons as types 3 and 4) under the detail
 * header. When the dynamic's activity is over, every offer is greyed out and marked as ended.
 */
public class DynamicDetailCouponAdapter extends BaseRecyclerViewAdapter<DiscountBean> {
    /**
     * The flag applies to all rows at once and is false until setIsTimeOver is called.
     */
    private boolean isTimeOver;

    public DynamicDetailCouponAdapter(Context context, ArrayList<DiscountBean> list) {
        // No first-load wait: the header with the dynamic's details shows even with no offers.
        super(context, list, true);
    }

    /**
     * notifyDataSetChanged makes every visible card rebind at once, picking up the new state.
     */
    public void setIsTimeOver(boolean isTimeOver) {
        this.isTimeOver = isTimeOver;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (null == holder) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dynamic_detail_coupon, parent, false);
            holder = new DetailCouponViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position);
        if (isEmpty || isNetError || getItemViewType(position) == VIEWTYPE_HEADER) return;
        DetailCouponViewHolder viewHolder = (DetailCouponViewHolder) holder;
        DiscountBean bean = getItem(position);
        viewHolder.tv_limit.setText("使用时限:" + bean.validTime);
        // Title and detail are cleared first because only some types set them. Without this, a
        // recycled card would keep the text of its previous offer. A type that matches no case
        // leaves both empty.
        viewHolder.tv_title.setText("");
        viewHolder.tv_detail.setText("");
        viewHolder.tv_desc.setText(bean.serviceItem);
        switch (bean.type) {
            case DiscountBean.TYPE_PAY_FOR_TIMES:
                viewHolder.img_type.setImageResource(R.mipmap.icon_discount_chong_2);
                // For this type the discount value is the count, and the int cast drops any
                // fraction before display.
                viewHolder.tv_title.setText("充值" + bean.money + "元购买" + (int) bean.discount + "次");
                break;
            case DiscountBean.TYPE_PAY_FOR_DISCOUNT:
                viewHolder.img_type.setImageResource(R.mipmap.icon_discount_chong_2);
                viewHolder.tv_title.setText("充值" + bean.money + "元购买" + bean.discount + "折");
                // Discount is on a ten-point scale. For example, money 100 at discount 8 gives a
                // saving of 100*(10-8)/10 = 20 and a payment of 100*8/10 = 80.
                viewHolder.tv_detail.setText("省" + bean.money * (10 - bean.discount) / 10 + "元实付" + bean.money * bean.discount / 10 + "元");
                break;
            case DiscountBean.TYPE_SHARE_FOR_DISCOUNT:
                viewHolder.img_type.setImageResource(R.mipmap.icon_discount_zhe_2);
                viewHolder.tv_title.setText(bean.discount + "折优惠券");
                break;
            case DiscountBean.TYPE_SHARE_FOR_COUPON:
                viewHolder.img_type.setImageResource(R.mipmap.icon_discount_jian_2);
                viewHolder.tv_title.setText("满" + bean.fullConsumption + "元减" + bean.reductionConsumption + "元");
                break;
        }
        // The marker and the alpha are both set on every bind, so switching isTimeOver back to
        // false restores full opacity on recycled cards.
        viewHolder.tv_over.setVisibility(isTimeOver ? View.VISIBLE : View.GONE);
        viewHolder.itemView.setAlpha(isTimeOver ? 0.4f : 1f);
    }

    public class DetailCouponViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_type)
        public ImageView img_type;
        @BindView(R.id.tv_title)
        public TextView tv_title;
        @BindView(R.id.tv_detail)
        public TextView tv_detail;
        @BindView(R.id.tv_limit)
        public TextView tv_limit;
        @BindView(R.id.tv_desc)
        public TextView tv_desc;
        @BindView(R.id.tv_over)
        public View tv_over;

        public DetailCouponViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
