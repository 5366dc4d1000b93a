/*
 * Binds settlement bills to rows. The base class makes holders for its own view types, and this
 * class inflates the data row otherwise. It then fills the row from the BillBean and wires the
 * row's tap to BillHistoryActivity with the period's dates.
 */
package com.lordatra.passkey_shop.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.model.BillBean;
import com.lordatra.passkey_shop.ui.activity.BillHistoryActivity;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Settlement rows: period, settled amount, number of settled bills and status. Tapping a row opens
 * the settlement flow (BillHistoryActivity) of its period.
 */
public class BillJiesuanAdapter extends BaseRecyclerViewAdapter<BillBean> {

    public BillJiesuanAdapter(Context context, ArrayList<BillBean> mList) {
        super(context, mList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base class supplies holders for the view types it handles itself; null means a data
        // row.
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (null == holder) {
            // attachToRoot is false because RecyclerView attaches the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_bill_jiesuan, parent,
                    false);
            holder = new BillJiesuanViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position);
        // Empty, network-error and header rows get only the base class binding.
        if (isEmpty || isNetError || getItemViewType(position) == VIEWTYPE_HEADER) return;
        BillJiesuanViewHolder viewHolder = (BillJiesuanViewHolder) holder;
        final BillBean bean = getItem(position);
        // Example: startdate A and enddate B show as "A 至 B".
        viewHolder.tv_date.setText(bean.startdate + " 至 " + bean.enddate);
        viewHolder.tv_total.setText(bean.total);
        // Example: an accountTimes of 3 shows as "结算笔数:3".
        viewHolder.tv_times.setText("结算笔数:" + bean.accountTimes);
        viewHolder.tv_status.setText(bean.status);
        // A new listener is set on every bind, so a recycled row opens the bean it now shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mcontext, BillHistoryActivity.class);
                // The two dates go out under the extras "startDate" and "endDate".
                intent.putExtra("startDate", bean.startdate);
                intent.putExtra("endDate", bean.enddate);
                mcontext.startActivity(intent);
            }
        });
    }

    /**
     * Views bound by ButterKnife from the inflated row.
     */
    public class BillJiesuanViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_date)
        public TextView tv_date;
        @BindView(R.id.tv_total)
        public TextView tv_total;
        @BindView(R.id.tv_times)
        public TextView tv_times;
        @BindView(R.id.tv_status)
        public TextView tv_status;

        public BillJiesuanViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
