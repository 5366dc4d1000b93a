/*
 * Shows a grid of local image paths for a comment, where an empty entry is drawn as a take-photo
 * tile. addImage puts new paths at the front. Binding leaves the empty and network-error states to
 * the base adapter.
 */
package com.lordatra.passkey_shop.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommentImageAdapter extends BaseRecyclerViewAdapter<String> {
    public final int MAX_PHOTO_COUT = 8;

    public CommentImageAdapter(Context context, ArrayList<String> mList) {
        super(context, mList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (null == holder) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dynamic_img, parent,
                    false);
            holder = new ImgViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position);
        // Unlike the other adapters, there is no header check, so every other position is cast to
        // ImgViewHolder.
        if (isEmpty || isNetError) return;
        ImgViewHolder viewHolder = (ImgViewHolder) holder;
        // A null or empty entry shows the camera icon instead of a picture.
        if (TextUtils.isEmpty(getItem(position))) {
            viewHolder.sdv.setImageResource(R.mipmap.icon_take_photo);
        } else {
            viewHolder.sdv.setImageURI("file://" + getItem(position));
        }
    }

    public void addImage(String imgPath) {
        // Index 0 puts the newest image first and shifts existing entries, such as an empty tile,
        // down by one.
        mList.add(0, imgPath);
        notifyDataSetChanged();
    }


    public class ImgViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sdv)
        public SimpleDraweeView sdv;

        public ImgViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
