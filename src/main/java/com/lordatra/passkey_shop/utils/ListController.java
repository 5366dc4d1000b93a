/*
 * Connects a pull-to-refresh layout, a vertical RecyclerView and an adapter to paged loading. The
 * pull-down and load-more gestures, and initData, move the shared Pager and then ask the
 * registered Callback to fetch that page. The caller hands results back through onRefreshUI, which
 * ends the matching animation after 500 ms and gives the list to the adapter in append or replace
 * mode, as the pager says. setCallback must be called before loading, since onLoadData does
 * nothing without a callback.
 */
package com.lordatra.passkey_shop.utils;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;

public class ListController<T> {

    TwinklingRefreshLayout refreshLayout;
    RecyclerView mRecyclerView;
    BaseRecyclerViewAdapter<T> mAdapter;
    protected Pager mPager = new Pager();
    Callback mCallback;
    Context mContext;


    public ListController(Context context, TwinklingRefreshLayout tkRefreshLayout, RecyclerView recyclerView, BaseRecyclerViewAdapter<T> adapter) {
        mContext = context;
        refreshLayout = tkRefreshLayout;
        // With automatic load-more off, pages after the first load only on the load-more gesture.
        refreshLayout.setAutoLoadMore(false);
        mRecyclerView = recyclerView;
        mAdapter = adapter;
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                mPager.resetPage();
                onLoadData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                mPager.nextPage();
                onLoadData();
            }
        });
        LinearLayoutManager layout = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layout);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void initData() {
        mPager.resetPage();
        onLoadData();
    }


    /**
     * 仅仅停止刷新动画，不操作next_page
     */
    public void stopRefresh() {
        // The append flag is read when the runnable runs, 500 ms later, to choose between the
        // footer and header finish.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPager.mAppend) {
                    refreshLayout.finishLoadmore();
                } else {
                    refreshLayout.finishRefreshing();
                }
            }
        }, 500);
    }

    /**
     * 刷新列表UI
     * 停止头部/底部刷新View，列表数据为null时重置分页
     */
    public void onRefreshUI(ArrayList<T> list) {
        // Read now: a null list resets the pager below, before the delayed finish runs.
        final boolean append = mPager.mAppend;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (append) {
                    refreshLayout.finishLoadmore();
                } else {
                    refreshLayout.finishRefreshing();
                }
            }
        }, 500);
        // Resetting happens before mAdapter.refresh reads mAppend, so the mode passed to the
        // adapter reflects the reset pager.
        if (list == null) {
            mPager.resetPage();
        }
        mAdapter.refresh(list, mPager.mAppend);
    }

    /**
     * Runs for every refresh, load-more and initData; without a callback the request is dropped
     * and the animation keeps spinning until onRefreshUI or stopRefresh is called.
     */
    public void onLoadData() {
        if (mCallback != null) {
            mCallback.onLoadData(mPager);
        }
    }

    /**
     * Implemented by the screen that owns the list; it reads the page from the pager and ends the
     * animation by answering through onRefreshUI or stopRefresh.
     */
    public interface Callback {
        void onLoadData(Pager pager);
    }
}
