/*
 * Lists VIP coupons, one row per VipCouponBean. Each row shows the coupon's name, a date formatted
 * from its time field, an optional remark, and an icon chosen by coupon type. Holder creation and
 * binding go to the base adapter first, which handles its own empty, network-error and header
 * rows. Only the remaining rows get a CouponViewHolder inflated from the coupon layout and filled
 * in from the bean.
 */
package com.lordatra.passkey_shop.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.model.VipCouponBean;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;
import com.lordatra.passkey_shop.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VipCouponAdapter extends BaseRecyclerViewAdapter<VipCouponBean>{
    public VipCouponAdapter(Context context, ArrayList<VipCouponBean> List) {
        super(context, List);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=super.onCreateViewHolder(parent, viewType);
        // Null from the base adapter means a coupon row, not one of the base adapter's special
        // rows.
        if(holder==null){
            View view= LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.adapter_vip_detail_coupon,parent,false);
            holder=new CouponViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position);
        // The cast below fits only CouponViewHolder, so empty, network-error and header rows
        // must return first.
        if(isEmpty||isNetError||getItemViewType(position)==VIEWTYPE_HEADER)
            return;

        CouponViewHolder viewHolder=(CouponViewHolder) holder;
        VipCouponBean bean=getItem(position);
        viewHolder.tv_content.setText(bean.name);
        // The bean's time is formatted with the pattern yyyy.MM.dd, giving a day-level date such
        // as 2020.01.31.
        viewHolder.tv_limit.setText(StringUtils.timeFormat(bean.time,"yyyy.MM.dd"));
        // A null or empty remark is shown as empty text.
        viewHolder.tv_remark.setText(TextUtils.isEmpty(bean.content)?"":bean.content);
        // Only types 1, 2 and 3 set an icon. For any other type, the image view keeps whatever
        // icon a recycled row last showed.
        switch (bean.type){
            case 1:
                viewHolder.img_type.setImageResource(R.mipmap.icon_discount_zhe);
                break;
            case 2:
                viewHolder.img_type.setImageResource(R.mipmap.icon_discount_jian);
                break;
            case 3:
                viewHolder.img_type.setImageResource(R.mipmap.icon_discount_free);
                break;
        }
    }

    /**
     * Holds the four views of one coupon row; ButterKnife fills them in when the holder is
     * constructed.
     */
    public class CouponViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.img_type)public ImageView img_type;
        @BindView(R.id.tv_content)public TextView tv_content;
        @BindView(R.id.tv_limit)public TextView tv_limit;
        @BindView(R.id.tv_remark)public TextView tv_remark;
        public CouponViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
