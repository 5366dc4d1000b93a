/*
 * Lists provinces, cities or areas for picking. The caller marks a row with select and reads the
 * choice back as a bean or an id. Each bind colours and checks only the row at the selected index.
 */
package com.lordatra.passkey_shop.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.model.ProCityAreaBean;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Province, city or area rows (name); the row picked with select(int) stays highlighted and checked.
 */
public class ChooseCityAdapter extends BaseRecyclerViewAdapter<ProCityAreaBean> {
    /**
     * Index of the selected row in the list, -1 while nothing is selected.
     */
    private int selectedPosition = -1;

    public ChooseCityAdapter(Context context, ArrayList<ProCityAreaBean> list) {
        super(context, list);
    }

    /**
     * There is no range check, and -1 clears the choice. notifyDataSetChanged rebinds every row,
     * so the previously selected row loses its highlight.
     */
    public void select(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * The selected bean, or null while nothing is selected.
     */
    public ProCityAreaBean getSelectedBean() {
        // Any negative index counts as no selection.
        if (selectedPosition < 0) return null;
        return getItem(selectedPosition);
    }

    /**
     * The id of the selected bean, or -1 while nothing is selected.
     */
    public int getSelectedId() {
        // Example: after select(2) this returns the id of the third bean; before any selection it
        // returns -1.
        ProCityAreaBean bean = getSelectedBean();
        return bean == null ? -1 : bean.id;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (null == holder) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_choose_city, parent, false);
            holder = new CityViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position);
        // Empty, network-error and header rows get only the base class binding.
        if (isEmpty || isNetError || getItemViewType(position) == VIEWTYPE_HEADER) return;
        CityViewHolder viewHolder = (CityViewHolder) holder;
        ProCityAreaBean bean = getItem(position);
        // The match is by position, so if the list changes the choice follows the index, not the
        // bean.
        boolean selected = position == selectedPosition;
        viewHolder.tv_name.setText(bean.name);
        // Unselected names use opaque dark grey, written as ARGB 0xff333333.
        viewHolder.tv_name.setTextColor(selected ? ContextCompat.getColor(mcontext, R.color.colorPrimary) : 0xff333333);
        // INVISIBLE keeps the check mark's space, so the names stay aligned.
        viewHolder.tv_check.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    public class CityViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        public TextView tv_name;
        @BindView(R.id.tv_check)
        public TextView tv_check;

        public CityViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
