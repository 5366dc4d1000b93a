/*
 * Holds app-wide constants and small lookup helpers: the environment switch ConfEnvType that
 * ApiService.getBaseUrl reads on each call, request codes, key strings, a default map position,
 * web page URLs built on the base URL, and fixed option lists for coupon days, activity days and
 * VIP colours. Every list getter builds a new ArrayList on each call, so a caller may change the
 * list it gets without affecting later calls.
 */
package com.lordatra.passkey_shop;

import com.baidu.mapapi.model.LatLng;
import com.lordatra.passkey_shop.http.api.ApiService;
import com.lordatra.passkey_shop.model.DayBean;

import java.util.ArrayList;

public class Conf {

        public static final String IMG_THUMB = "-thumb";
    /**
     * Not final, so it can be changed at runtime; getBaseUrl and the URL getters below read it
     * when they are called, so a change affects URLs built afterwards but not ones already built.
     */
    public static EnvType ConfEnvType = EnvType.Product;
    public static final String serviceNumber = "86";

    public enum EnvType {
        Test, Product
    }

    /**
     * 各类请求码
     */
    public static final int REQUEST_ADD_DYNAMIC = 4099;
    public static final int REQUEST_LOGIN_OUT = 4105;

    public static class SPKeys {
        public static final String KEY_USERNAME = "userName";
        public static final String KEY_USERID = "userId";
        public static final String KEY_FIRST_OPEN_APP = "firstOpenApp";
        public static final String KEY_LOGINPARAM = "loginparam";
    }


    /**
     * 默认位置
     */
    public static final LatLng defaultPosition = new LatLng(30.459448, 114.390991);

    /**
     * 帮助网页
     *
     * @return
     */
    public static String getHelpUrl() {
        // Every base URL returned by getBaseUrl's switch ends with a slash, so these paths start
        // without one and the two parts join directly.
        return ApiService.getBaseUrl() + "home/tips/index?type=sh";
    }

    /**
     * 关于网页
     *
     * @return
     */
    public static String getAboutUrl() {
        return ApiService.getBaseUrl() + "home/tips/about";
    }

    /**
     * 下载地址
     *
     * @return
     */
    public static String getDownloadUrl() {
        return ApiService.getBaseUrl() + "home/download";
    }

    /**
     * 优惠券有效期的天数
     *
     * @return
     */
    public static ArrayList<DayBean> getCouponValidDays() {
        ArrayList<DayBean> dayBeans = new ArrayList<>();
        dayBeans.add(new DayBean(3, "3天"));
        dayBeans.add(new DayBean(7, "7天"));
        dayBeans.add(new DayBean(15, "15天"));
        dayBeans.add(new DayBean(30, "30天"));
        return dayBeans;
    }

    /**
     * 活动有效的天数
     *
     * @return
     */
    public static ArrayList<DayBean> getActivityValidDays() {
        ArrayList<DayBean> dayBeans = new ArrayList<>();
        dayBeans.add(new DayBean(3, "3天"));
        dayBeans.add(new DayBean(7, "7天"));
        // Same day values as the coupon list; only the labels for 15 and 30 differ.
        dayBeans.add(new DayBean(15, "半个月"));
        dayBeans.add(new DayBean(30, "1个月"));
        return dayBeans;
    }

    /**
     * vip背景颜色
     *
     * @return
     */
    public static ArrayList<String> getVipBgColors() {
        ArrayList<String> bgColors = new ArrayList<>();
        bgColors.add("#f89302");
        bgColors.add("#5661f5");
        bgColors.add("#050505");
        bgColors.add("#fc1c0b");
        bgColors.add("#7fff6e");
        bgColors.add("#a9a6a2");
        return bgColors;
    }

    /**
     * 返回分类类型
     *
     * @param value
     * @return
     */
    public static String getShopTypeByValue(int value) {
        String str = "";
        // Values other than 10, 20, 30, 40 and 50 match no case and return the empty string; for
        // example 25 gives an empty string.
        switch (value) {
            case 10:
                str = "衣";
                break;
            case 20:
                str = "食";
                break;
            case 30:
                str = "住";
                break;
            case 40:
                str = "行";
                break;
            case 50:
                str = "悦";
                break;
        }
        return str;
    }

}
