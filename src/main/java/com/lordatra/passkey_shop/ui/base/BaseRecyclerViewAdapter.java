/*
 * Drives a RecyclerView list that can show, besides data rows, an optional header row, an optional
 * bottom row, an empty-state row when the list is empty, and a network-error row when the list is
 * null. getItemCount decides which case holds and stores it in isEmpty and isNetError.
 * getItemViewType, getItem and onBindViewHolder then read those flags, so they rely on
 * getItemCount having run for the current data. Until refresh or appendItem is called, firstLoad
 * can hold the count at zero, so nothing shows before the first load. onCreateViewHolder returns
 * null for data rows.
 */
package com.lordatra.passkey_shop.ui.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.utils.DeviceUtil;

import java.util.ArrayList;

/**
 * Description: 这个列表适配器与数据分离，第一次库数据为空boolean firstLoad = true，则viewHolder为0
 */
public class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied, so refresh and remove change the list the caller passed in. A
     * null list means a network error; an empty one means no data.
     */
    protected ArrayList<T> mList;
    protected Context mcontext;
    /**
     * Stays 0 unless a subclass sets it. At 0 no row runs the enter animation, since
     * runEnterAnimation needs position < ANIMATED_ITEMS_COUNT - 1.
     */
    protected int ANIMATED_ITEMS_COUNT;
    protected boolean isEmpty;
    protected boolean isNetError;
    /**
     * Highest position already animated; -1 means none, so position 0 can still animate.
     */
    protected int lastAnimatedPosition = -1;
    /**
     * These types are negative so they cannot clash with the default item view type 0 returned by
     * the superclass.
     */
    public final int VIEWTYPE_EMPTY = -1;
    public final int VIEWTYPE_NETERROR = -2;
    public final int VIEWTYPE_HEADER = -3;
    public final int VIEWTYPE_BOTTOM = -4;
    /**
     * A layout id: values above 0 mean a header is set, as hasHeaderView checks; 0 means none.
     */
    private int headerViewId;
    private int bottomViewId;
    private BindHeadBottomCallback bindHeaderCallback;
    private BindHeadBottomCallback bindBottomCallback;
    private int emptyLayoutId = R.layout.common_empty_list;
    private int netErrorLayoutId = R.layout.common_net_error;
    /**
     * Set after the first header bind, so the header callback runs at most once for this adapter.
     */
    private boolean hasBindHeader = false;
    private String emptyNotice;
    private int emptyImgResId;
    protected OnRecyclerViewListener onRecyclerViewListener;
    /**
     * While true, getItemCount reports 0, which hides even the empty and error rows until data
     * arrives.
     */
    protected boolean firstLoad = false;
    protected boolean isAnim;


    public void setIsAnim(boolean anim) {
        isAnim = anim;
    }

    public BaseRecyclerViewAdapter(Context context, ArrayList<T> List) {
        mList = List;
        mcontext = context;
        // A null or empty starting list means data is still to be loaded, so nothing is shown yet.
        if (mList == null || mList.size() == 0) {
            firstLoad = true;
        }
        emptyNotice = context.getResources().getString(R.string.default_empty_data);
    }

    // leaves firstLoad false, so an empty list shows the empty view at once
    public BaseRecyclerViewAdapter(Context context, ArrayList<T> List, boolean noFirstLoad) {
        mList = List;
        mcontext = context;
        emptyNotice = context.getResources().getString(R.string.default_empty_data);
    }

    public void setEmptyAndErrorLayoutId(int emptyLayoutId, int errorLayoutId) {
        this.emptyLayoutId = emptyLayoutId;
        this.netErrorLayoutId = errorLayoutId;
    }

    public void setEmptyNotice(String notice) {
        this.emptyNotice = notice;
    }

    public void setEmptyNotice(String notice, int emptyImgResId) {
        this.emptyNotice = notice;
        this.emptyImgResId = emptyImgResId;
    }

    public void setHeaderView(int view, BindHeadBottomCallback bindHeaderCallback) {
        headerViewId = view;
        this.bindHeaderCallback = bindHeaderCallback;

    }

    public boolean hasHeaderView() {
        return headerViewId > 0;
    }

    public void setBottomView(int view, BindHeadBottomCallback bindBottomCallback) {
        bottomViewId = view;
        this.bindBottomCallback = bindBottomCallback;
    }

    public boolean hasBottomView() {
        return bottomViewId > 0;
    }

    public void removeBottomView() {
        // Setting -1 makes hasBottomView false.
        bottomViewId = -1;
        notifyDataSetChanged();
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    /**
     * Does not notify the view and leaves firstLoad as it is; call upDataList or
     * notifyDataSetChanged afterwards to show the new data.
     */
    public void setData(ArrayList<T> data) {
        this.mList = data;
    }

    /**
     * Maps an adapter position to a list element. With a header, position 1 is element 0; without
     * one, the bottom row's position mList.size() returns null. The empty and error states return
     * null.
     */
    public T getItem(int position) {
        if (isEmpty || isNetError || mList == null) {
            return null;
        } else if (hasHeaderView()) {
            return mList.get(position - 1);
        } else if (hasBottomView() && position == mList.size()) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        // During the first load there are no rows at all, not even the header or bottom row.
        if (firstLoad) return 0;
        // Examples: a header, a bottom row and 3 items give 5. An empty list with an empty layout
        // gives 1 plus the header and bottom rows. A null list without an error layout gives only
        // the header and bottom rows.
        int count = 0;
        if (hasHeaderView()) count++;
        if (hasBottomView()) count++;
        if (mList == null) {
            isEmpty = false;
            // The error row is counted only if an error layout id is set; otherwise isNetError
            // stays false and only the header and bottom rows remain.
            if (netErrorLayoutId > 0) {
                isNetError = true;
                count++;
            } else {
                isNetError = false;
            }
        } else if (mList.size() == 0) {
            isNetError = false;
            if (emptyLayoutId > 0) {
                isEmpty = true;
                count++;
            } else {
                isEmpty = false;
            }
        } else {
            isNetError = false;
            isEmpty = false;
            count += mList.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Trace for a header, a bottom row and an empty list: the count is 3, position 0 is the
        // header, 1 the empty row and 2 the bottom row. Without a header, position 0 is the error
        // or empty row and position 1 is the bottom row.
        if (position == 0) {
            if (hasHeaderView()) return VIEWTYPE_HEADER;
            else if (isNetError) return VIEWTYPE_NETERROR;
            else if (isEmpty) return VIEWTYPE_EMPTY;
        }
        if (position == 1) {
            if (hasHeaderView()) {
                if (isNetError) return VIEWTYPE_NETERROR;
                else if (isEmpty) return VIEWTYPE_EMPTY;
            } else if (hasBottomView()) {
                // With no header and one item, that item sits at position 0, so position 1 is the
                // bottom row.
                if (isNetError || isEmpty || mList.size() == 1) return VIEWTYPE_BOTTOM;
            }
        }
        if (position == 2) {
            if (hasHeaderView() && hasBottomView()) {
                if (isNetError || isEmpty) return VIEWTYPE_BOTTOM;
            }
        }
        // The bottom row follows the last item, at index mList.size(), one further with a header.
        if (hasBottomView() && position == mList.size() + (hasHeaderView() ? 1 : 0)) return VIEWTYPE_BOTTOM;
        // Every other position is a data row and gets the superclass type 0.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for data rows (type 0) and for empty or error types whose layout id is not
        // positive.
        RecyclerView.ViewHolder holder = null;
        if (VIEWTYPE_NETERROR == viewType && netErrorLayoutId > 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(netErrorLayoutId, parent, false);
            holder = new NetErrorViewHolder(view);
        } else if (VIEWTYPE_EMPTY == viewType && emptyLayoutId > 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(emptyLayoutId, parent, false);
            holder = new EmptyViewHolder(view);
        } else if (VIEWTYPE_HEADER == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(headerViewId, parent, false);
            holder = new HeaderBottomViewHolder(view);
        } else if (VIEWTYPE_BOTTOM == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(bottomViewId, parent, false);
            holder = new HeaderBottomViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The view type is recomputed here rather than read from the holder, so it reflects the
        // flags from the last getItemCount.
        if (getItemViewType(position) == VIEWTYPE_HEADER) {
            if (bindHeaderCallback != null && !hasBindHeader) {
                bindHeaderCallback.bindHeaderBottom(holder);
                hasBindHeader = true;
            }
        } else if (getItemViewType(position) == VIEWTYPE_BOTTOM) {
            if (bindBottomCallback != null) {
                bindBottomCallback.bindHeaderBottom(holder);
            }
        } else if (isEmpty) {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
            // A custom empty layout may lack either view, hence the null checks. An empty notice
            // keeps the layout's own text.
            if (!TextUtils.isEmpty(emptyNotice) && emptyViewHolder.tv_notice != null) {
                emptyViewHolder.tv_notice.setText(emptyNotice);
            }
            if (emptyImgResId > 0 && emptyViewHolder.img != null) {
                emptyViewHolder.img.setImageResource(emptyImgResId);
            }
        } else if (!isNetError) {
            if (isAnim) runEnterAnimation(holder.itemView, position);
            if (onRecyclerViewListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the adapter position captured at bind time, so with a header
                        // the first item reports 1.
                        onRecyclerViewListener.onItemClick(v, position);
                    }
                });
            }
            if (onRecyclerViewListener != null) {
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (onRecyclerViewListener != null) {
                            return onRecyclerViewListener.onItemLongClick(v, position);
                        }
                        return false;
                    }
                });
            }
        }

    }

    // slide-in animation from the bottom of the screen
    private void runEnterAnimation(final View view, final int position) {
        // Example: with ANIMATED_ITEMS_COUNT at 5, positions 0 to 3 animate, each only the first
        // time it appears, with delays of 0, 100, 200 and 300 ms.
        if (position < ANIMATED_ITEMS_COUNT - 1) {
            if (position > lastAnimatedPosition) {
                lastAnimatedPosition = position;
                // The row starts one full screen height below its place and slides up to 0 over
                // 700 ms.
                view.setTranslationY(DeviceUtil.getScreenHeight(mcontext));
                view.animate()
                        .translationY(0)
                        .setStartDelay(100 * position)
                        .setInterpolator(new DecelerateInterpolator(3.f))
                        .setDuration(700)
                        .start();
            }
        }
    }

    public void upDataList() {
        // Resetting lets the first rows animate again after the data changes.
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void refresh(ArrayList<T> list, boolean append) {
        // Clearing firstLoad lets getItemCount report rows, including the empty or error row.
        firstLoad = false;
        if (!append) {
            // Replace mode clears the same list object in place rather than swapping in a new one.
            if (mList != null)
                mList.clear();
        }
        if (list != null) {
            if (mList == null)
                mList = new ArrayList<>();

            // Reachable only while appending, because replace mode has just cleared the list: a
            // non-empty list plus an empty page means there is no more data.
            if (mList.size() > 0 && list.size() == 0) {
                Toast.makeText(mcontext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
            }
            mList.addAll(list);
        } else {
            // A null page switches the adapter to the network-error state.
            mList = null;
        }
        notifyDataSetChanged();
    }

    public void appendItem(T item) {
        firstLoad = false;
        if (mList == null)
            mList = new ArrayList<>();
        mList.add(item);
        notifyDataSetChanged();
    }

    public void refreshBottom() {
        // Notifies the last row, which is the bottom row when one is set.
        if (getItemCount() > 0)
            notifyItemChanged(getItemCount() - 1);
    }

    public void refresh(ArrayList<T> list) {
        refresh(list, false);
    }

    public void remove(T item) {
        if (mList.remove(item))
            notifyDataSetChanged();
    }

    public void remove(int position) {
        // Takes an index into mList, not an adapter position; out-of-range indexes are ignored.
        if (position < 0 || position >= mList.size())
            return;
        mList.remove(position);
        notifyDataSetChanged();
    }

    public interface OnRecyclerViewListener {
        void onItemClick(View v, int position);

        boolean onItemLongClick(View v, int position);
    }


    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_notice;
        public ImageView img;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            tv_notice = itemView.findViewById(R.id.tv_notice);
            img = itemView.findViewById(R.id.img);
        }
    }

    public class HeaderBottomViewHolder extends RecyclerView.ViewHolder {

        public HeaderBottomViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class NetErrorViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;

        public NetErrorViewHolder(View itemView) {
            super(itemView);
        }
    }

    public ArrayList<T> getData() {
        return mList;
    }

    /**
     * Called with the header or bottom holder, so callers can fill the view they supplied by
     * layout id.
     */
    public interface BindHeadBottomCallback {
        void bindHeaderBottom(RecyclerView.ViewHolder holder);
    }
}
