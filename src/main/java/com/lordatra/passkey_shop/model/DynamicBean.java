/*
 * Carries one shop post with its shop details, counters and attached offers, filled from JSON by
 * Gson. Its images travel as one string separated by semicolons: loadImgUrlsToList splits that
 * string, and getPhotosStr builds one from photoList.
 */
package com.lordatra.passkey_shop.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 动态详细数据
 */

public class DynamicBean {

    //动态ID
    public String id;
    //LOGO
    @SerializedName(value = "logoUrl", alternate = { "logo" })
    public String logoUrl;
    //shopid
    public String shopId;
    //商店名称
    @SerializedName(value = "sellerName")
    public String shopName;
    //商店头像
    public String shopHeader;
    //发表动态日期信息
    public String date;
    //发表动态日期信息
    public String addTime;
    //评论数量
    @SerializedName("evaluateCount")
    public int commentCount;
    //点赞数量
    public int likeCount;
    //是否结束
    public int isOver;
    //活动截止时间（秒或毫秒时间戳）
    public long endTime;
    //分享数量
    public int shareCount;
    //商店地址
    @SerializedName("sellerAddr")
    public String address;
    //动态内容
    public String content;
    //商店电话
    public String phone;
    //商店距离
    public String distance;
    //商店营业时间
    public String workTime;
    //商店经度
    public double longitude;
    //商店纬度
    public double latitude;
    //商店动态，图片链接
    public String imageUrls;
    /**
     * Filled only by loadImgUrlsToList and stays null until that runs.
     */
    public ArrayList<String> images;

    /**
     * Source for getPhotosStr, which joins only each entry's url.
     */
    public ArrayList<PhotoBean> photoList;
    //店铺优惠券相关
    /*充值活动列表*/
    public ArrayList<DiscountBean> recharge;
    /*分享抵扣列表*/
    public ArrayList<DiscountBean> coupon;

    /**
     * 将image路径处理成列表
     */
    public ArrayList<String> loadImgUrlsToList(){
        // A null or empty string returns null and leaves images as it was; otherwise images is
        // replaced by a new list.
        if (TextUtils.isEmpty(imageUrls)){
            return null;
        }
        images = new ArrayList<>();
        // String.split drops trailing empty parts, so "a;b;" gives two entries, while "a;;b" keeps
        // an empty middle entry.
        String[] split = imageUrls.split(";");
        for (String imgurl: split
             ) {
            images.add(imgurl);
        }
        return images;
    }

    /**
     * Joins photo URLs with ";", the reverse of loadImgUrlsToList; a null or empty list gives an
     * empty string.
     */
    public String getPhotosStr() {
        if (photoList == null || photoList.size() == 0) {
            return "";
        }

        String photoStr = "";
        for (PhotoBean imagePath : photoList) {
            photoStr += imagePath.url;
            photoStr += ";";
        }
        // Removes the final ";", e.g. urls a and b give "a;b"; the list is non-empty here, so the
        // string always ends with that separator.
        photoStr = photoStr.substring(0, photoStr.length() - 1);
        return photoStr;
    }
}
