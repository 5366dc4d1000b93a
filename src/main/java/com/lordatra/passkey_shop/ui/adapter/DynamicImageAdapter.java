/*
 * Shows a list of image URLs as small images, and a tap on any image opens the full image list at
 * that image. Holder creation is offered to the base adapter first: it returns a holder for its
 * own special rows, or null for an ordinary row, and only then is a DynamicImgViewHolder inflated.
 * Binding works the same way, with the base adapter handling its rows before this class fills in
 * an image.
 */
package com.lordatra.passkey_shop.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.ui.activity.ImageListActivity;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class DynamicImageAdapter extends BaseRecyclerViewAdapter<String> {


    public DynamicImageAdapter(Context context, ArrayList<String> List) {
        super(context, List);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // Null from the base adapter marks an ordinary data row, which this class must build
        // itself.
        if (holder == null) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.adapter_small_image, parent, false);
            holder = new DynamicImgViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {
        // Payloads are ignored, so every bind redraws the whole row.
        super.onBindViewHolder(holder, position);
        // The cast below holds only for holders this class made, so empty, network-error and
        // bottom rows must return first.
        if (isEmpty || isNetError || getItemViewType(position) == VIEWTYPE_BOTTOM)
            return;

        final DynamicImgViewHolder viewHolder = (DynamicImgViewHolder) holder;
        final String imgUrl = getItem(position);
        // The drawee view loads the URL string as its image source.
        viewHolder.sdv.setImageURI(imgUrl);
        viewHolder.sdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the whole URL list together with the tapped position, so the viewer opens
                // on this image and can page to the others.
                ImageListActivity.launch(mcontext, mList, position);
            }
        });
    }


    public class DynamicImgViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sdv)
        public SimpleDraweeView sdv;

        public DynamicImgViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
