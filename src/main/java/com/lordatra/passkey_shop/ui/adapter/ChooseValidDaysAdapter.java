/*
 * Shows one text row per DayBean for a period picker. The base adapter is asked first for holders
 * and handles the empty, error and header rows. This class inflates and fills only the ordinary
 * day rows, each with its dayStr.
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

import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.model.DayBean;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Validity period rows (dayStr) for the choose-period dialogs.
 */
public class ChooseValidDaysAdapter extends BaseRecyclerViewAdapter<DayBean> {

    public ChooseValidDaysAdapter(Context context, ArrayList<DayBean> list) {
        super(context, list);
    }

    /**
     * Only a null from the base class means an ordinary day row; any holder the base returns is
     * passed through unchanged.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (null == holder) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_choose_valid_days, parent, false);
            holder = new DayViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position);
        // Empty, network-error and header positions have no DayBean behind them, so binding stops
        // before getItem and the cast to DayViewHolder.
        if (isEmpty || isNetError || getItemViewType(position) == VIEWTYPE_HEADER) return;
        DayViewHolder viewHolder = (DayViewHolder) holder;
        DayBean bean = getItem(position);
        viewHolder.tv_name.setText(bean.dayStr);
    }

    public class DayViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        public TextView tv_name;

        /**
         * tv_name is filled by ButterKnife.bind, so it stays null until this constructor has run
         * the bind.
         */
        public DayViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
