/*
 * Turns a list of DynamicBean into feed cards. The base adapter supplies holders and binding for
 * its own empty, error and header rows. This class inflates a card only when the base returns no
 * holder, and fills it only for real data rows. Each bind sets every field again, along with a new
 * image adapter and a new click listener, so a recycled card never shows or opens the previous
 * dynamic. A tap sends the dynamic's id to the detail screen under the extra key "dynamicId".
 */
package com.lordatra.passkey_shop.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.model.DynamicBean;
import com.lordatra.passkey_shop.ui.activity.DynamicDetailActivity;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Dynamic cards of shops: logo, shop name, distance, text, a 3-column image grid, time, likes and
 * comments. Tapping a card opens its DynamicDetailActivity.
 */
public class DynamicAdapter extends BaseRecyclerViewAdapter<DynamicBean> {

    public DynamicAdapter(Context context, ArrayList<DynamicBean> list) {
        super(context, list);
    }

    /**
     * A non-null holder from the base class is kept as is; only a null leads to inflating the card
     * layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (null == holder) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dynamic, parent, false);
            holder = new DynamicViewHolder(view);
        }
        return holder;
    }

    /**
     * The payloads argument is not used, so every bind redraws the whole card.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position);
        if (isEmpty || isNetError || getItemViewType(position) == VIEWTYPE_HEADER) return;
        DynamicViewHolder viewHolder = (DynamicViewHolder) holder;
        // It is final so that the click listener below can capture this row's bean.
        final DynamicBean bean = getItem(position);
        viewHolder.sdv_logo.setImageURI(bean.logoUrl);
        viewHolder.tv_shopName.setText(bean.shopName);
        viewHolder.tv_distance.setText(bean.distance);
        viewHolder.tv_content.setText(bean.content);
        viewHolder.tv_time.setText(bean.addTime);
        viewHolder.tv_praise.setText("点赞(" + bean.likeCount + ")");
        viewHolder.tv_comment.setText("评论(" + bean.commentCount + ")");
        // A new DynamicImageAdapter is made on every bind. In the three-column grid, five URLs
        // fill one row of three and one of two. A null or empty list hides the grid, so a recycled
        // card does not keep the old images.
        ArrayList<String> images = bean.loadImgUrlsToList();
        if (images != null && images.size() > 0) {
            viewHolder.rcv_img.setVisibility(View.VISIBLE);
            viewHolder.rcv_img.setAdapter(new DynamicImageAdapter(mcontext, images));
        } else {
            viewHolder.rcv_img.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind, so the id it sends is always that of the bean
        // now shown.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mcontext, DynamicDetailActivity.class);
                intent.putExtra("dynamicId", bean.id);
                mcontext.startActivity(intent);
            }
        });
    }

    public class DynamicViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sdv_logo)
        public SimpleDraweeView sdv_logo;
        @BindView(R.id.tv_shopName)
        public TextView tv_shopName;
        @BindView(R.id.tv_distance)
        public TextView tv_distance;
        @BindView(R.id.tv_content)
        public TextView tv_content;
        @BindView(R.id.rcv_img)
        public RecyclerView rcv_img;
        @BindView(R.id.tv_time)
        public TextView tv_time;
        @BindView(R.id.tv_praise)
        public TextView tv_praise;
        @BindView(R.id.tv_comment)
        public TextView tv_comment;

        public DynamicViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The grid layout manager is set once per holder; later binds only swap the adapter.
            rcv_img.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
        }
    }
}
