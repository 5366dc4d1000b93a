/*
 * Shows discount campaigns as RecyclerView rows in one of two modes set by the editable flag. Edit
 * mode gives each item a type heading, a computed title and a delete button. Read-only mode gives
 * each item a header, an expiry date and the bean's own texts. addItem keeps items of the same
 * type next to each other, which the heading logic relies on. Deleting the last item fires the
 * optional empty callback.
 */
package com.lordatra.passkey_shop.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.model.DiscountBean;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;
import com.lordatra.passkey_shop.utils.SimpleCallback;
import com.lordatra.passkey_shop.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DiscountAddAdapter extends BaseRecyclerViewAdapter<DiscountBean> {
    /**
     * Chooses both the layout inflated in onCreateViewHolder and the branch taken in
     * onBindViewHolder. Holders inflated before a change keep the layout they were created with.
     */
    private boolean editable = false;
    /**
     * Number of days from now to the expiry date shown in read-only mode; defaults to one.
     */
    private int leftDay = 1;
    /**
     * Called with null when a delete leaves the list empty; when it is null, nothing is called.
     */
    private SimpleCallback emptyCallback;

    public DiscountAddAdapter(Context context, ArrayList<DiscountBean> list) {
        super(context, list);
    }

    public void setLeftDay(int leftDay) {
        this.leftDay = leftDay;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setEmptyCallback(SimpleCallback callback) {
        this.emptyCallback = callback;
    }

    /**
     * Keeps same-type items together. The loop leaves pos one past the last item of the same type,
     * so adding type 2 to a list typed [1, 2, 2, 3] inserts it at index 3, after the second 2.
     * With no match pos stays -1 and the item is appended at the end.
     */
    public void addItem(DiscountBean addBean) {
        firstLoad = false;
        int pos = -1;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).type == addBean.type) {
                pos = i + 1;
            }
        }
        if (pos > 0) {
            mList.add(pos, addBean);
        } else {
            mList.add(addBean);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        if (null == viewHolder) {
            View view = LayoutInflater.from(parent.getContext()).inflate(editable ? R.layout.adapter_discount_setting_add : R.layout.adapter_discount_setting, parent, false);
            viewHolder = new DiscountViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position);
        // Empty, network-error and bottom rows are left to the base class alone; returning here
        // keeps the cast and getItem off them.
        if (isEmpty || isNetError || getItemViewType(position) == VIEWTYPE_BOTTOM)
            return;
        DiscountViewHolder viewHolder = (DiscountViewHolder) holder;
        DiscountBean bean = getItem(position);
        if (editable) {
            viewHolder.img_delete.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
            // The heading shows only on the first row of each run of equal types; for types [1, 1,
            // 3] it shows at positions 0 and 2. This depends on addItem keeping types grouped.
            viewHolder.tv_type.setVisibility(position == 0 || getItem(position - 1).type != bean.type ? View.VISIBLE : View.GONE);
            viewHolder.tv_type.setText(bean.isPayType() ? "充值活动" : "优惠券活动");
            switch (bean.type) {
                case DiscountBean.TYPE_PAY_FOR_TIMES:
                    viewHolder.sdv_icon.setImageResource(R.mipmap.icon_discount_chong);
                    viewHolder.tv_title.setText("充值" + bean.money + "元购买" + (int) bean.discount + "次");
                    viewHolder.tv_intro.setText("");
                    viewHolder.tv_time.setText("使用时限:" + bean.validTime);
                    break;
                case DiscountBean.TYPE_PAY_FOR_DISCOUNT:
                    viewHolder.sdv_icon.setImageResource(R.mipmap.icon_discount_chong);
                    viewHolder.tv_title.setText("充值" + bean.money + "元购买" + bean.discount + "折");
                    // The saved and paid amounts are each rounded to two decimals: scale by 100,
                    // round, then divide back. discount is in tenths, so money 100 at discount 8.5
                    // gives saved 15.0 and paid 85.0.
                    float savedPrice = Math.round(bean.money * (1 - bean.discount * 0.1f) * 100) / 100f;
                    float payPrice = Math.round(bean.money * bean.discount * 0.1f * 100) / 100f;  //保留两位小数
                    viewHolder.tv_intro.setText("(省" + savedPrice + "元实付" + payPrice + "元)");
                    viewHolder.tv_time.setText("使用时限:" + bean.validTime);
                    break;
                case DiscountBean.TYPE_SHARE_FOR_DISCOUNT:
                    viewHolder.sdv_icon.setImageResource(R.mipmap.icon_discount_zhe);
                    viewHolder.tv_title.setText(bean.discount + "折优惠券");
                    viewHolder.tv_intro.setText("");
                    viewHolder.tv_time.setText("使用时限:" + bean.validTime);
                    break;
                case DiscountBean.TYPE_SHARE_FOR_COUPON:
                    viewHolder.sdv_icon.setImageResource(R.mipmap.icon_discount_jian);
                    viewHolder.tv_title.setText("满" + bean.fullConsumption + "元减" + bean.reductionConsumption + "元");
                    viewHolder.tv_intro.setText("");
                    viewHolder.tv_time.setText("使用时限:" + bean.validTime);
                    break;
            }
            // The listener is set again on each bind and removes the item at the position passed
            // to that bind.
            viewHolder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mList.remove(position);
                    // Fires only when this removal empties the list and a callback is set, and
                    // runs before the refresh.
                    if (mList.size() == 0 && emptyCallback != null)
                        emptyCallback.call(null);
                    notifyDataSetChanged();
                }
            });
        } else {
            // The header view is shown only at position 0, and the bottom view only at the last
            // position, mList.size() - 1.
            viewHolder.rl_header.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            viewHolder.view_bottom.setVisibility(position == mList.size() - 1 ? View.VISIBLE : View.GONE);
            Calendar calendar = Calendar.getInstance();
            // The expiry date is today plus leftDay days, worked out again on every bind. It is
            // formatted without zero padding (yyyy.M.d) and followed by 截止 (deadline).
            calendar.add(Calendar.DAY_OF_MONTH, leftDay);
            viewHolder.tv_validDate.setText(StringUtils.timeFormat(calendar.getTimeInMillis(), "yyyy.M.d") + "截止");
            viewHolder.tv_time.setText("使用时限:" + bean.validTime);
            viewHolder.tv_title.setText(bean.serviceItem);
            viewHolder.tv_detail.setText(bean.serviceDetail);
            viewHolder.tv_intro.setText(bean.describe);
            switch (bean.type) {
                case DiscountBean.TYPE_PAY_FOR_TIMES:
                    viewHolder.sdv_icon.setImageResource(R.mipmap.icon_discount_chong_2);
                    break;
                case DiscountBean.TYPE_PAY_FOR_DISCOUNT:
                    viewHolder.sdv_icon.setImageResource(R.mipmap.icon_discount_chong_2);
                    // Drops a trailing .0, so a whole discount such as 8.0 shows as 8, while 8.5
                    // is kept.
                    String discount = bean.discount + "";
                    if (discount.endsWith(".0"))
                        discount = (int) bean.discount + "";
                    viewHolder.tv_title.setText("充值" + StringUtils.m2(bean.money) + "元购买" + discount + "折");
                    // This amount skips the two-decimal rounding used in edit mode. Money 100 at
                    // discount 8.5 gives 省15.0元实付85.0元 (save 15.0, pay 85.0).
                    viewHolder.tv_detail.setText("省" + bean.money * (10 - bean.discount) / 10 + "元实付" + bean.money * bean.discount / 10 + "元");
                    break;
                case DiscountBean.TYPE_SHARE_FOR_DISCOUNT:
                    viewHolder.sdv_icon.setImageResource(R.mipmap.icon_discount_zhe_2);
                    break;
                case DiscountBean.TYPE_SHARE_FOR_COUPON:
                    viewHolder.sdv_icon.setImageResource(R.mipmap.icon_discount_jian_2);
                    break;
            }
        }
    }

    public class DiscountViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sdv_icon)
        public SimpleDraweeView sdv_icon;
        @Nullable
        @BindView(R.id.tv_type)
        public TextView tv_type;
        @BindView(R.id.tv_intro)
        public TextView tv_intro;
        @BindView(R.id.tv_title)
        public TextView tv_title;
        @BindView(R.id.tv_time)
        public TextView tv_time;
        @Nullable
        @BindView(R.id.img_delete)
        public ImageView img_delete;

        @Nullable
        @BindView(R.id.rl_header)
        public View rl_header;
        @Nullable
        @BindView(R.id.tv_validDate)
        public TextView tv_validDate;
        @Nullable
        @BindView(R.id.tv_detail)
        public TextView tv_detail;
        @Nullable
        @BindView(R.id.view_bottom)
        public View view_bottom;

        public DiscountViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
