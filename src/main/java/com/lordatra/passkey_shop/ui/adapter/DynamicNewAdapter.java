/*
 * Shows the logged-in shop's own dynamics below a fixed header. The constructor registers the
 * header layout with the base adapter. onCreateViewHolder wraps the base's header view in
 * DynamicHeaderViewHolder, and each header bind reads the current user from MApplication and the
 * count stored by setNewMsgCount. Data rows are drawn only when the base is not in its empty or
 * error state. The host context must be a FragmentActivity, because a tap on the photo searches
 * its fragments for DynamicFragment.
 */
package com.lordatra.passkey_shop.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordatra.passkey_shop.MApplication;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.model.DynamicBean;
import com.lordatra.passkey_shop.model.UserBean;
import com.lordatra.passkey_shop.ui.activity.NewMessageActivity;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;
import com.lordatra.passkey_shop.ui.fragment.DynamicFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's own dynamics feed. A header row shows the shop's photo and name and the number of
 * unread messages; tapping the photo changes it (DynamicFragment.pickHeaderImage) and tapping the
 * count opens NewMessageActivity. Each dynamic shows its time, text, image grid, likes, comments
 * and an ended marker. Row taps are left to the caller's listener.
 */
public class DynamicNewAdapter extends BaseRecyclerViewAdapter<DynamicBean> {
    /**
     * Holds the unread message count shown in the header; it is 0 until setNewMsgCount is called.
     */
    private int newMsgCount;

    public DynamicNewAdapter(Context context, ArrayList<DynamicBean> list) {
        super(context, list);
        // The header is bound here on every bind (see onBindViewHolder), not by a callback, so a
        // new unread count shows at once.
        setHeaderView(R.layout.adapter_dynamic_new_header, null);
    }

    /**
     * Every row is redrawn, the header included, because the header text is built during bind.
     */
    public void setNewMsgCount(int count) {
        this.newMsgCount = count;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // The header holder is built from the view the base class made for the header layout, so
        // this path needs the base to return a holder for VIEWTYPE_HEADER.
        if (viewType == VIEWTYPE_HEADER) {
            holder = new DynamicHeaderViewHolder(holder.itemView);
        } else if (null == holder) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dynamic_new, parent, false);
            holder = new DynamicNewViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position);
        // The header check comes before the empty and error check. This keeps the shop's photo,
        // name and count visible even when there are no dynamics or loading failed.
        if (getItemViewType(position) == VIEWTYPE_HEADER) {
            bindHeader((DynamicHeaderViewHolder) holder);
            return;
        }
        if (isEmpty || isNetError) return;
        DynamicNewViewHolder viewHolder = (DynamicNewViewHolder) holder;
        DynamicBean bean = getItem(position);
        viewHolder.tv_time.setText(bean.addTime);
        viewHolder.tv_content.setText(bean.content);
        viewHolder.tv_praise.setText("点赞(" + bean.likeCount + ")");
        viewHolder.tv_comment.setText("评论(" + bean.commentCount + ")");
        // Only isOver == 1 shows the ended marker; any other value hides it.
        viewHolder.tv_over.setVisibility(bean.isOver == 1 ? View.VISIBLE : View.GONE);
        // A null or empty list hides the grid. Otherwise a new image adapter replaces the one from
        // the previous bind.
        ArrayList<String> images = bean.loadImgUrlsToList();
        if (images != null && images.size() > 0) {
            viewHolder.rcv_img.setVisibility(View.VISIBLE);
            viewHolder.rcv_img.setAdapter(new DynamicImageAdapter(mcontext, images));
        } else {
            viewHolder.rcv_img.setVisibility(View.GONE);
        }
    }

    private void bindHeader(DynamicHeaderViewHolder viewHolder) {
        // The user is read again on each header bind, so a changed photo or name shows after the
        // next redraw.
        UserBean user = MApplication.mApplication.mUserBean;
        // Logged out: no shop photo or name to show.
        if (user != null) {
            viewHolder.sdv_header.setImageURI(user.headerUrl);
            viewHolder.tv_shopName.setText(user.shopName);
        }
        // For example, a count of 3 shows "3条新消息", while 0 or less hides the label.
        viewHolder.tv_new_msg.setText(newMsgCount + "条新消息");
        viewHolder.tv_new_msg.setVisibility(newMsgCount > 0 ? View.VISIBLE : View.GONE);
        viewHolder.tv_new_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mcontext.startActivity(new Intent(mcontext, NewMessageActivity.class));
            }
        });
        viewHolder.sdv_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter only knows the host activity; the feed fragment is looked up among
                // its fragments.
                for (Fragment fragment : ((FragmentActivity) mcontext).getSupportFragmentManager().getFragments()) {
                    // Every DynamicFragment found is asked to pick a photo; if none is attached,
                    // the tap does nothing.
                    if (fragment instanceof DynamicFragment) {
                        ((DynamicFragment) fragment).pickHeaderImage();
                    }
                }
            }
        });
    }

    public class DynamicHeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sdv_header)
        public SimpleDraweeView sdv_header;
        @BindView(R.id.tv_shopName)
        public TextView tv_shopName;
        @BindView(R.id.tv_new_msg)
        public TextView tv_new_msg;

        public DynamicHeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class DynamicNewViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_time)
        public TextView tv_time;
        @BindView(R.id.tv_content)
        public TextView tv_content;
        @BindView(R.id.rcv_img)
        public RecyclerView rcv_img;
        @BindView(R.id.tv_praise)
        public TextView tv_praise;
        @BindView(R.id.tv_comment)
        public TextView tv_comment;
        @BindView(R.id.tv_over)
        public View tv_over;

        public DynamicNewViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The three-column grid layout manager is set once per holder; binds only replace the
            // adapter.
            rcv_img.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
        }
    }
}
