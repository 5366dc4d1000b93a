/*
 * Shows the photos chosen for a submission, plus an add-photo slot. An empty string renders the
 * add icon, a string beginning with "http" loads as a URL, and any other string is read as a local
 * file path. addImage inserts before the last entry, so the list must keep the placeholder last
 * and never be empty. maxPhotoCount is only stored and returned here, with a default of 9.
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

public class SubmitImageAdapter extends BaseRecyclerViewAdapter<String> {


    private int maxPhotoCount = 9;

    public SubmitImageAdapter(Context context, ArrayList<String> List) {
        super(context, List);
    }


    public void setMaxPhotoCount(int count) {
        maxPhotoCount = count;
    }

    public int getMaxPhotoCount() {
        return maxPhotoCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (holder == null) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.adapter_small_image, parent, false);
            holder = new ImgViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position);
        // Unlike the other image adapters, no bottom-row check happens before the cast below.
        if (isEmpty || isNetError)
            return;

        final ImgViewHolder viewHolder = (ImgViewHolder) holder;

        // an empty entry is the "add photo" placeholder
        if (TextUtils.isEmpty(getItem(position)))
            viewHolder.sdv.setImageResource(R.mipmap.icon_add_photo);
        else if (getItem(position).startsWith("http"))
            viewHolder.sdv.setImageURI(getItem(position));
        else
            viewHolder.sdv.setImageURI("file://" + getItem(position));
    }


    public void addImage(String imgPath) {
        // For example, [a, ""] plus b gives [a, b, ""]. On an empty list the index is -1, and the
        // list rejects the insert.
        mList.add(mList.size() - 1, imgPath);
        // Refreshes the whole list, because the insert shifts the placeholder's position.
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
