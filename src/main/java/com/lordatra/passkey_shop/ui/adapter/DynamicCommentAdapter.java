/*
 * Binds DynamicCommentBean rows and handles the two actions on each row. Binding fills the text
 * fields, splits the image string into a three-column grid and rebuilds the reply lines inside a
 * LinearLayout. Replying needs dynamicId to have been set through setDynamicId. The adapter's
 * context must also be an Activity, because the reply screen is started for a result from it.
 * Deleting shows a BottomAlertDialog whose top button calls deleteComment. That method posts the
 * comment id; on success it removes the bean from the shared list and redraws, and on any failure
 * it leaves the list unchanged and shows a toast.
 */
package com.lordatra.passkey_shop.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordatra.passkey_shop.Conf;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.http.api.ApiService;
import com.lordatra.passkey_shop.http.response.BaseResponse;
import com.lordatra.passkey_shop.model.CommentReplyBean;
import com.lordatra.passkey_shop.model.DynamicCommentBean;
import com.lordatra.passkey_shop.ui.activity.DynamicCommentActivity;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;
import com.lordatra.passkey_shop.utils.StringUtils;
import com.lordatra.passkey_shop.widgets.BottomAlertDialog;
import com.lordatra.passkey_shop.widgets.DialogProgress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Comments of one dynamic: avatar, nickname, time, text, images and the replies under each.
 * "回复" opens DynamicCommentActivity to answer the comment (result REQUEST_ADD_DYNAMIC goes to the
 * hosting activity, which reloads the list); "删除" deletes the comment after a confirmation.
 */
public class DynamicCommentAdapter extends BaseRecyclerViewAdapter<DynamicCommentBean> {
    /**
     * Holds the id of the dynamic these comments belong to. It stays null until setDynamicId is
     * called, and its current value goes with every reply request.
     */
    private String dynamicId;

    public DynamicCommentAdapter(Context context, ArrayList<DynamicCommentBean> list) {
        super(context, list);
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (null == holder) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dynamic_comment, parent, false);
            holder = new CommentViewHolder(view);
        }
        return holder;
    }

    /**
     * The payloads argument is not used; every field, the image grid and the reply lines are
     * rebuilt on each bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position);
        if (isEmpty || isNetError || getItemViewType(position) == VIEWTYPE_HEADER) return;
        CommentViewHolder viewHolder = (CommentViewHolder) holder;
        final DynamicCommentBean bean = getItem(position);
        viewHolder.sdv_header.setImageURI(bean.headUrl);
        viewHolder.tv_name.setText(bean.nickName);
        viewHolder.tv_time.setText(StringUtils.timeFormat(bean.create_time, "yyyy.MM.dd HH:mm"));
        viewHolder.tv_content.setText(bean.content);

        // imageUrls is ";"-separated, as in DynamicBean.
        if (!TextUtils.isEmpty(bean.imageUrls)) {
            viewHolder.rcv_img.setVisibility(View.VISIBLE);
            // String.split drops trailing empty parts, so "a.jpg;b.jpg;" gives two URLs, while an
            // empty part between two separators stays in the list. The Arrays.asList result is
            // copied into an ArrayList because the image adapter takes one.
            viewHolder.rcv_img.setAdapter(new DynamicImageAdapter(mcontext,
                    new ArrayList<>(Arrays.asList(bean.imageUrls.split(";")))));
        } else {
            viewHolder.rcv_img.setVisibility(View.GONE);
        }

        // A recycled row still holds the reply views of the comment it showed before. Clearing
        // them before adding new ones keeps replies from piling up across binds.
        viewHolder.ll_reply.removeAllViews();
        if (bean.replyList != null && bean.replyList.size() > 0) {
            viewHolder.ll_reply.setVisibility(View.VISIBLE);
            for (CommentReplyBean reply : bean.replyList) {
                // Each reply gets one TextView built in code, showing "nickName:content" at 13sp
                // in grey.
                TextView tv_reply = new TextView(mcontext);
                tv_reply.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                tv_reply.setTextColor(0xff666666);
                tv_reply.setText(reply.nickName + ":" + reply.content);
                viewHolder.ll_reply.addView(tv_reply);
            }
        } else {
            viewHolder.ll_reply.setVisibility(View.GONE);
        }

        // The listeners are set again on every bind, so each one captures the bean of the comment
        // now in the row.
        viewHolder.tv_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mcontext, DynamicCommentActivity.class);
                intent.putExtra("dynamicId", dynamicId);
                intent.putExtra("commentId", bean.id);
                intent.putExtra("nickName", bean.nickName);
                // Started from the hosting activity, whose onActivityResult reloads the comments.
                ((Activity) mcontext).startActivityForResult(intent, Conf.REQUEST_ADD_DYNAMIC);
            }
        });

        viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's top button is delete ("删除") and its bottom button cancels.
                BottomAlertDialog dialog = new BottomAlertDialog(mcontext);
                dialog.setTitle("删除评论");
                dialog.setBtnText("删除", "取消");
                dialog.setmDialogClickListener(new BottomAlertDialog.DialogClickListener() {
                    @Override
                    public void clickTop(Dialog tipsDialog) {
                        deleteComment(bean);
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
     * A progress dialog is shown before the request, and both onError and onNext dismiss it. The
     * request runs on the IO scheduler and its result arrives on the main thread, where the toast
     * and the list change must happen. The comment id is added under "id" to the default post
     * values.
     */
    private void deleteComment(final DynamicCommentBean bean) {
        DialogProgress.show(mcontext);
        HashMap<String, Object> map = ApiService.getDefaultPostValues();
        map.put("id", bean.id);
        ApiService.getInstance().deleteDynamicComment(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parsing failure leaves the list as it is.
                        DialogProgress.dismiss();
                        Toast.makeText(mcontext, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        DialogProgress.dismiss();
                        // List.remove uses equals and drops only the first match; the whole list
                        // is redrawn after it. If mList is null, the redraw still happens.
                        if (response.result) {
                            if (null != mList) {
                                mList.remove(bean);
                            }
                            notifyDataSetChanged();
                        } else {
                            // When the server refuses the delete, its own message is shown, for
                            // longer than the network-error toast.
                            Toast.makeText(mcontext, response.msg, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sdv_header)
        public SimpleDraweeView sdv_header;
        @BindView(R.id.tv_name)
        public TextView tv_name;
        @BindView(R.id.tv_time)
        public TextView tv_time;
        @BindView(R.id.tv_content)
        public TextView tv_content;
        @BindView(R.id.rcv_img)
        public RecyclerView rcv_img;
        @BindView(R.id.ll_reply)
        public LinearLayout ll_reply;
        @BindView(R.id.tv_reply)
        public View tv_reply;
        @BindView(R.id.tv_delete)
        public View tv_delete;

        public CommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The grid layout manager is set once here; each bind only swaps the image adapter.
            rcv_img.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
        }
    }
}
