/*
 * Lists DynamicPraiseBean rows, each with an avatar, a nickname and a formatted time. The base
 * adapter is asked first when holders are created, and it keeps the empty, error and header rows.
 * This class inflates and binds only ordinary rows and sets no click handling on them.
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
import com.lordatra.passkey_shop.model.DynamicPraiseBean;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;
import com.lordatra.passkey_shop.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Likes of a dynamic: who liked it (avatar, nickname) and when.
 */
public class DynamicPraiseAdapter extends BaseRecyclerViewAdapter<DynamicPraiseBean> {

    public DynamicPraiseAdapter(Context context, ArrayList<DynamicPraiseBean> list) {
        super(context, list);
    }

    /**
     * Only a null holder from the base class leads to inflating the like row layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (null == holder) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dynamic_praise, parent, false);
            holder = new PraiseViewHolder(view);
        }
        return holder;
    }

    /**
     * The payloads argument is not used. Every field is rebound, so a recycled row never keeps
     * another like's data.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position);
        if (isEmpty || isNetError || getItemViewType(position) == VIEWTYPE_HEADER) return;
        PraiseViewHolder viewHolder = (PraiseViewHolder) holder;
        DynamicPraiseBean bean = getItem(position);
        viewHolder.sdv_header.setImageURI(bean.headUrl);
        viewHolder.tv_name.setText(bean.nickName);
        // The raw create_time goes through StringUtils.timeFormat with the pattern "yyyy.MM.dd
        // HH:mm", the same pattern the comment list uses.
        viewHolder.tv_time.setText(StringUtils.timeFormat(bean.create_time, "yyyy.MM.dd HH:mm"));
    }

    public class PraiseViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sdv_header)
        public SimpleDraweeView sdv_header;
        @BindView(R.id.tv_name)
        public TextView tv_name;
        @BindView(R.id.tv_time)
        public TextView tv_time;

        public PraiseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
