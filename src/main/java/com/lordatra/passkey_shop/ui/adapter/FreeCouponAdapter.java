/*
 * Lists FreeTicketBean records and lets the user delete one. Binding fills the item text, the kind
 * of recipient, the time it was given out and the validity, and shows an expired marker based on
 * hasEnding. The delete button opens a BottomAlertDialog whose top button calls deleteFreeCoupon.
 * That method posts the record id, and the row leaves the shared list and the view only after the
 * server reports success. A network error or a refusal leaves the list untouched and shows a
 * toast.
 */
package com.lordatra.passkey_shop.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.http.api.ApiService;
import com.lordatra.passkey_shop.http.response.BaseResponse;
import com.lordatra.passkey_shop.model.FreeTicketBean;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;
import com.lordatra.passkey_shop.utils.StringUtils;
import com.lordatra.passkey_shop.widgets.BottomAlertDialog;
import com.lordatra.passkey_shop.widgets.DialogProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Free coupons given out: service item, who got it, when, validity and an expired marker. Each
 * row can be deleted after a confirmation.
 */
public class FreeCouponAdapter extends BaseRecyclerViewAdapter<FreeTicketBean> {

    public FreeCouponAdapter(Context context, ArrayList<FreeTicketBean> list) {
        super(context, list);
    }

    /**
     * A holder returned by the base class is kept as is; a null means an ordinary record row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (null == holder) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_free_coupon, parent, false);
            holder = new FreeCouponViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position);
        if (isEmpty || isNetError || getItemViewType(position) == VIEWTYPE_HEADER) return;
        FreeCouponViewHolder viewHolder = (FreeCouponViewHolder) holder;
        // The bean is final so the delete listener below can capture it. The listener is replaced
        // on every bind, so a recycled row deletes the record it now shows.
        final FreeTicketBean bean = getItem(position);
        viewHolder.tv_content.setText(bean.content);
        // Only type 1 reads as all members; any other value, 0 included, reads as chosen members.
        viewHolder.tv_type.setText("赠送对象:" + (bean.type == 1 ? "所有会员" : "指定会员"));
        viewHolder.tv_time.setText(StringUtils.timeFormat(bean.createtime, "yyyy.MM.dd HH:mm") + "赠送");
        viewHolder.tv_validTime.setText("有效期:" + bean.validTime);
        // INVISIBLE rather than GONE keeps the marker's space, so a row's layout does not shift
        // between expired and current records.
        viewHolder.tv_over.setVisibility(bean.hasEnding() ? View.VISIBLE : View.INVISIBLE);
        viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomAlertDialog dialog = new BottomAlertDialog(mcontext);
                dialog.setTitle("删除历史优惠");
                dialog.setBtnText("删除", "取消");
                dialog.setmDialogClickListener(new BottomAlertDialog.DialogClickListener() {
                    @Override
                    public void clickTop(Dialog tipsDialog) {
                        deleteFreeCoupon(bean);
                    }

                    @Override
                    public void clickBottom(Dialog tipsDialog) {
                        tipsDialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * The progress dialog is shown before the request and dismissed in both onError and onNext,
     * but not in onCompleted. The call runs on the IO scheduler and its result is observed on the
     * main thread, where the toast and notifyDataSetChanged must run. The record id goes under
     * "id" in the default post values.
     */
    private void deleteFreeCoupon(final FreeTicketBean bean) {
        DialogProgress.show(mcontext);
        HashMap<String, Object> map = ApiService.getDefaultPostValues();
        map.put("id", bean.id);
        ApiService.getInstance().freeCouponHistoryDelete(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parsing failure keeps the record in the list.
                        DialogProgress.dismiss();
                        Toast.makeText(mcontext, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        DialogProgress.dismiss();
                        // List.remove uses equals and drops only the first match, and then the
                        // whole list is redrawn. A null mList still leads to the redraw.
                        if (response.result) {
                            if (null != mList) {
                                mList.remove(bean);
                            }
                            notifyDataSetChanged();
                        } else {
                            // When the server refuses the delete, its message is shown in a long
                            // toast.
                            Toast.makeText(mcontext, response.msg, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    public class FreeCouponViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_content)
        public TextView tv_content;
        @BindView(R.id.tv_type)
        public TextView tv_type;
        @BindView(R.id.tv_time)
        public TextView tv_time;
        @BindView(R.id.tv_validTime)
        public TextView tv_validTime;
        @BindView(R.id.tv_over)
        public View tv_over;
        /**
         * tv_delete only takes clicks, so it is bound as a plain View.
         */
        @BindView(R.id.tv_delete)
        public View tv_delete;

        public FreeCouponViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
