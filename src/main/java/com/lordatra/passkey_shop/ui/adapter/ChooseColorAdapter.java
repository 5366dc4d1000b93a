/*
 * Lists colour strings. Each row paints a swatch in its colour and writes the string beside it.
 */
package com.lordatra.passkey_shop.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Colour rows for the VIP card background: a swatch of each hex colour with its code.
 */
public class ChooseColorAdapter extends BaseRecyclerViewAdapter<String> {

    public ChooseColorAdapter(Context context, ArrayList<String> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base class supplies holders for the view types it handles itself; null means a data
        // row.
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (null == holder) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_choose_color, parent, false);
            holder = new ColorViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position);
        // Empty, network-error and header rows get only the base class binding.
        if (isEmpty || isNetError || getItemViewType(position) == VIEWTYPE_HEADER) return;
        ColorViewHolder viewHolder = (ColorViewHolder) holder;
        String color = getItem(position);
        // parseColor accepts #RRGGBB, #AARRGGBB or a colour name. Any other string throws
        // IllegalArgumentException during binding.
        viewHolder.view_color.setBackgroundColor(Color.parseColor(color));
        viewHolder.tv_color.setText(color);
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.view_color)
        public View view_color;
        @BindView(R.id.tv_color)
        public TextView tv_color;

        public ColorViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
