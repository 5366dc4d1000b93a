/*
 * Holds the page counter for paged list loads, with PAGE_SIZE fixed at 10.
 */
package com.lordatra.passkey_shop.utils;

/**
 * 分页信息：页码从1开始；mAppend为true表示当前是加载更多（追加到列表），false表示刷新第一页
 */
public class Pager {

    public static final int PAGE_SIZE = 10;

    public int pageNumber = 1;
    public boolean mAppend = false;

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return PAGE_SIZE;
    }

    public void resetPage() {
        pageNumber = 1;
        mAppend = false;
    }

    /**
     * After resetPage and two nextPage calls, the page is 3 and mAppend is true.
     */
    public void nextPage() {
        pageNumber++;
        mAppend = true;
    }
}
