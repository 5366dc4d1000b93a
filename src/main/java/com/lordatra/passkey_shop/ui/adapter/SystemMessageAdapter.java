/*
 * Binds system messages to list rows. The base adapter is asked for a holder first and handles the
 * empty, network-error and header cases; otherwise this adapter inflates its row layout and fills
 * the title, formatted time and content from the bean.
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
import com.lordatra.passkey_shop.model.SystemMsgBean;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;
import com.lordatra.passkey_shop.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * System message rows: title, time and content.
 */
public class SystemMessageAdapter extends BaseRecyclerViewAdapter<SystemMsgBean> {

    public SystemMessageAdapter(Context context, ArrayList<SystemMsgBean> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflation happens only when the base class returns no holder.
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (null == holder) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_system_message, parent, false);
            holder = new SystemMessageViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position);
        // Rows in the empty or network-error state and header rows return before the cast to this
        // adapter's holder.
        if (isEmpty || isNetError || getItemViewType(position) == VIEWTYPE_HEADER) return;
        SystemMessageViewHolder viewHolder = (SystemMessageViewHolder) holder;
        SystemMsgBean bean = getItem(position);
        viewHolder.tv_title.setText(bean.title);
        // addtime goes through StringUtils.timeFormat with the pattern yyyy.MM.dd HH:mm, giving
        // the year, month and day separated by dots, then hours and minutes.
        viewHolder.tv_time.setText(StringUtils.timeFormat(bean.addtime, "yyyy.MM.dd HH:mm"));
        viewHolder.tv_content.setText(bean.content);
    }

    public class SystemMessageViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        public TextView tv_title;
        @BindView(R.id.tv_time)
        public TextView tv_time;
        @BindView(R.id.tv_content)
        public TextView tv_content;

        public SystemMessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
