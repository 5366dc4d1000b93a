/*
 * Binds comment-message entries to list rows, leaving the empty, network-error and header states
 * to the base adapter. Creation inflates this adapter's layout only when the base class supplies
 * no holder. Binding copies the avatar, nickname, content and time from the bean and attaches a
 * click listener that starts the detail activity with the bean's dynamicId.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.model.NewMsgBean;
import com.lordatra.passkey_shop.ui.activity.DynamicDetailActivity;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * New comment messages: the user's avatar and nickname, the comment and its time. Tapping a row
 * opens the dynamic it was made on.
 */
public class NewMessageAdapter extends BaseRecyclerViewAdapter<NewMsgBean> {

    public NewMessageAdapter(Context context, ArrayList<NewMsgBean> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only a null holder from the base class leads to inflating the message layout here.
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (null == holder) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_new_message, parent, false);
            holder = new NewMessageViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position);
        // Empty, network-error and header rows return before the cast and before any click
        // listener is attached.
        if (isEmpty || isNetError || getItemViewType(position) == VIEWTYPE_HEADER) return;
        NewMessageViewHolder viewHolder = (NewMessageViewHolder) holder;
        // Final so the click listener below can capture the bean of this bind.
        final NewMsgBean bean = getItem(position);
        viewHolder.sdv_header.setImageURI(bean.headUrl);
        viewHolder.tv_name.setText(bean.nickname);
        viewHolder.tv_content.setText(bean.content);
        // createtime comes as formatted text.
        viewHolder.tv_time.setText(bean.createtime);
        // A new listener is set on each bind and replaces the one from the row's previous bind, so
        // a recycled row opens the dynamic of its current bean.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mcontext, DynamicDetailActivity.class);
                // The id travels under the extra key dynamicId, so the receiving activity has to
                // read it with that same key.
                intent.putExtra("dynamicId", bean.dynamicId);
                mcontext.startActivity(intent);
            }
        });
    }

    public class NewMessageViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sdv_header)
        public SimpleDraweeView sdv_header;
        @BindView(R.id.tv_name)
        public TextView tv_name;
        @BindView(R.id.tv_content)
        public TextView tv_content;
        @BindView(R.id.tv_time)
        public TextView tv_time;

        public NewMessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
