/*
 * Shows help topics as list rows with only a title each. Empty, network-error and header rows are
 * left to the base adapter, which is asked for a holder first; this adapter inflates its own title
 * layout only when none comes back.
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
import com.lordatra.passkey_shop.model.QuestionBean;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Help topics of the service centre, one title per row.
 */
public class QuestionAdapter extends BaseRecyclerViewAdapter<QuestionBean> {

    public QuestionAdapter(Context context, ArrayList<QuestionBean> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null holder from the base class is the cue to inflate the question row layout.
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (null == holder) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_question, parent, false);
            holder = new QuestionViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position);
        // The early return keeps the cast to QuestionViewHolder away from rows in the empty or
        // network-error state and from header rows.
        if (isEmpty || isNetError || getItemViewType(position) == VIEWTYPE_HEADER) return;
        QuestionViewHolder viewHolder = (QuestionViewHolder) holder;
        QuestionBean bean = getItem(position);
        viewHolder.tv_title.setText(bean.title);
    }

    public class QuestionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        public TextView tv_title;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
