/*
 * Lists discount activities, one row per DiscountBean, and lets the user delete a whole activity.
 * A header is shown over a row whenever its activityId differs from the row before it.
 * onCreateViewHolder defers to the base adapter first and inflates an activity row only when the
 * base returns null. onBindViewHolder fills in the texts, type icon, expired marker and last-row
 * spacer, and wires the delete link to a bottom dialog. Confirming calls deleteActivity, which
 * posts the activityId; on success it removes every row with that id from mList and redraws the
 * list.
 */
package com.lordatra.passkey_shop.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.http.api.ApiService;
import com.lordatra.passkey_shop.http.response.BaseResponse;
import com.lordatra.passkey_shop.model.DiscountBean;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;
import com.lordatra.passkey_shop.widgets.BottomAlertDialog;
import com.lordatra.passkey_shop.widgets.DialogProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ActivityHistoryAdapter extends BaseRecyclerViewAdapter<DiscountBean> {

    public ActivityHistoryAdapter(Context context, ArrayList<DiscountBean> mList) {
        super(context, mList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A non-null holder from the base class is used as is; only null falls through to
        // inflating a data row.
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (null == holder) {
            // Inflating with the parent but not attaching it gives the row the parent's layout
            // params, while RecyclerView adds the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_activity_history, parent,
                    false);
            holder = new ActivityHistoryViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // The payloads are ignored by calling the two-argument bind, so every bind redraws the
        // full row.
        super.onBindViewHolder(holder, position);
        // Empty and network-error states, and the header row, are left to the base class. Returning
        // here keeps the cast below from meeting a holder of another type.
        if (isEmpty || isNetError || getItemViewType(position) == VIEWTYPE_HEADER) return;
        final ActivityHistoryViewHolder viewHolder = (ActivityHistoryViewHolder) holder;
        final DiscountBean bean = getItem(position);

        viewHolder.tv_limit.setText("使用时限:" + bean.validTime);
        viewHolder.tv_validDate.setText(bean.endDate + "截止");
        viewHolder.tv_title.setText(bean.serviceItem);
        viewHolder.tv_detail.setText(bean.serviceDetail);
        viewHolder.tv_desc.setText(bean.describe);
        // Rows of one activity must be adjacent for this grouping to work. Example: activityIds 5,
        // 5, 7 show the header on rows 0 and 2 only.
        viewHolder.rl_header.setVisibility(position == 0 || bean.activityId != getItem(position - 1).activityId ? View
                .VISIBLE : View.GONE);
        // Only isOver == 1 shows the expired mark. INVISIBLE keeps its space, so the row layout
        // does not shift.
        viewHolder.img_out_time.setVisibility(bean.isOver == 1 ? View.VISIBLE : View.INVISIBLE);
        // The two pay types share one icon. A type matching no case sets no image, so the view
        // keeps whatever it last showed.
        switch (bean.type) {
            case DiscountBean.TYPE_PAY_FOR_TIMES:
                viewHolder.img_type.setImageResource(R.mipmap.icon_discount_chong_2);
                break;
            case DiscountBean.TYPE_PAY_FOR_DISCOUNT:
                viewHolder.img_type.setImageResource(R.mipmap.icon_discount_chong_2);
                break;
            case DiscountBean.TYPE_SHARE_FOR_DISCOUNT:
                viewHolder.img_type.setImageResource(R.mipmap.icon_discount_zhe_2);
                break;
            case DiscountBean.TYPE_SHARE_FOR_COUPON:
                viewHolder.img_type.setImageResource(R.mipmap.icon_discount_jian_2);
                break;
        }
        // The bottom spacer appears only on the row at the last index of mList.
        viewHolder.view_bottom.setVisibility(position == mList.size() - 1 ? View.VISIBLE : View.GONE);

        // The listener is replaced on every bind and captures this row's bean, so a recycled
        // holder deletes the activity it currently shows.
        viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomAlertDialog dialog = new BottomAlertDialog(mcontext);
                dialog.setTitle("删除历史活动");
                dialog.setBtnText("删除", "取消");
                dialog.setmDialogClickListener(new BottomAlertDialog.DialogClickListener() {
                    @Override
                    public void clickTop(Dialog tipsDialog) {
                        // The first button deletes every row of this activity, not just the row
                        // whose link was tapped.
                        deleteActivity(bean.activityId);
                    }

                    @Override
                    public void clickBottom(Dialog tipsDialog) {
                        // The second button only closes the dialog.
                        tipsDialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

    }

    private void deleteActivity(final int activityId) {
        // Both onError and onNext dismiss this progress dialog.
        DialogProgress.show(mcontext);
        HashMap<String, Object> map = ApiService.getDefaultPostValues();
        map.put("activityId", activityId);
        ApiService.getInstance().activityDelete(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogProgress.dismiss();
                        Toast.makeText(mcontext, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        DialogProgress.dismiss();
                        if (response.result) {
                            if (null != mList && mList.size() > 0) {
                                // Walking from the end means that removing an item only shifts
                                // items already visited. Example: ids [3, 4, 4] with activityId 4
                                // removes indexes 2 and 1 and keeps index 0.
                                for (int i = mList.size() - 1; i >= 0; i--) {
                                    DiscountBean discountBean = mList.get(i);
                                    if (discountBean.activityId == activityId) {
                                        mList.remove(discountBean);
                                    }
                                }
                            }
                            // A full refresh rebinds every row, so neighbours recompute their
                            // headers and the last-row spacer after the removal.
                            notifyDataSetChanged();
                        } else {
                            // On refusal the server's message is shown and mList is left
                            // unchanged.
                            Toast.makeText(mcontext, response.msg, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * The fields are filled by ButterKnife.bind in the constructor, which uses the matching
     * _ViewBinding class.
     */
    public class ActivityHistoryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_type)
        public ImageView img_type;
        @BindView(R.id.tv_title)
        public TextView tv_title;
        @BindView(R.id.tv_detail)
        public TextView tv_detail;
        @BindView(R.id.tv_limit)
        public TextView tv_limit;
        @BindView(R.id.img_out_time)
        public View img_out_time;
        @BindView(R.id.tv_desc)
        public TextView tv_desc;
        @BindView(R.id.rl_header)
        public View rl_header;
        @BindView(R.id.tv_validDate)
        public TextView tv_validDate;
        @BindView(R.id.view_bottom)
        public View view_bottom;
        @BindView(R.id.tv_delete)
        public View tv_delete;

        public ActivityHistoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
