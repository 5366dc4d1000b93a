/*
 * Binds reply entries to list rows. The base adapter handles the empty, network-error and header
 * states. Row creation asks the base class for a holder first and inflates the reply layout only
 * when it returns none. Binding fills the views from the bean at that position, formats the time,
 * and either shows the first image of the dynamic or hides the image view.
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
import com.lordatra.passkey_shop.model.MyCommentBean;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;
import com.lordatra.passkey_shop.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * My replies: the shop's avatar and name, the reply and its time, and the quoted dynamic (its
 * first image and its text).
 */
public class MyCommentAdapter extends BaseRecyclerViewAdapter<MyCommentBean> {

    public MyCommentAdapter(Context context, ArrayList<MyCommentBean> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A non-null holder from the base class is returned unchanged; only a null result leads to
        // inflating and wrapping the reply layout here.
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (null == holder) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_my_comment, parent, false);
            holder = new MyCommentViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // The payloads are neither read nor passed on, so every bind, partial or not, rebinds the
        // whole row.
        super.onBindViewHolder(holder, position);
        // Rows in the empty or network-error state and header rows stop here, so the cast below is
        // reached only for the remaining rows.
        if (isEmpty || isNetError || getItemViewType(position) == VIEWTYPE_HEADER) return;
        MyCommentViewHolder viewHolder = (MyCommentViewHolder) holder;
        MyCommentBean bean = getItem(position);
        viewHolder.sdv_header.setImageURI(bean.shopHeader);
        viewHolder.tv_name.setText(bean.shopName);
        viewHolder.tv_time.setText(StringUtils.timeFormat(bean.time, "yyyy.MM.dd HH:mm"));
        viewHolder.tv_comment.setText(bean.comment);
        viewHolder.tv_dynamic.setText(bean.dynamicContent);
        ArrayList<String> images = bean.imgStringToList();
        if (images.size() > 0) {
            viewHolder.sdv_img.setVisibility(View.VISIBLE);
            viewHolder.sdv_img.setImageURI(images.get(0));
        } else {
            // Hiding the view matters for recycled rows: without it, a row with no images would
            // keep the picture of the row bound before it.
            viewHolder.sdv_img.setVisibility(View.GONE);
        }
    }

    public class MyCommentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sdv_header)
        public SimpleDraweeView sdv_header;
        @BindView(R.id.tv_name)
        public TextView tv_name;
        @BindView(R.id.tv_time)
        public TextView tv_time;
        @BindView(R.id.tv_comment)
        public TextView tv_comment;
        @BindView(R.id.sdv_img)
        public SimpleDraweeView sdv_img;
        @BindView(R.id.tv_dynamic)
        public TextView tv_dynamic;

        public MyCommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
