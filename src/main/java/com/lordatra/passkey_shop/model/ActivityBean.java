/*
 * Holds one shop activity with its recharge offers and free coupons, and can merge both lists.
 */
package com.lordatra.passkey_shop.model;

import java.util.ArrayList;

public class ActivityBean {
    //活动ID
    public int activityId;
    //商家ID
    public String sellerId;
    //是否结束
    public int isOver;
    //结束日期
    public String endDate;
    //有效期
    public int validDay;
    //充值活动
    public ArrayList<DiscountBean> recharge;
    //免费领券
    public ArrayList<DiscountBean> coupon;

    /**
     * Returns a new list on every call, recharge offers first and then coupons; a null list is
     * skipped, so two nulls give an empty list.
     */
    public ArrayList<DiscountBean> getDiscountList(){
        ArrayList<DiscountBean> discountBeans = new ArrayList<>();
        if (recharge != null) {
            discountBeans.addAll(recharge);
        }
        if (coupon!=null){
            discountBeans.addAll(coupon);
        }
        return discountBeans;
    }

}
