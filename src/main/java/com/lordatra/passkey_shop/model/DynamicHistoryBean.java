/*
 * Wraps one page of shop posts as a list.
 */
package com.lordatra.passkey_shop.model;

import java.util.ArrayList;

/**
 * 动态列表
 */

public class DynamicHistoryBean {
    public ArrayList<DynamicBean> list;
}
