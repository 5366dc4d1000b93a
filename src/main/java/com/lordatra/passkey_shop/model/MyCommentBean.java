/*
 * One of the user's comments together with the post it belongs to, filled from JSON keys such as
 * pcontent and dcontent; the post's images come as one string separated by semicolons.
 */
package com.lordatra.passkey_shop.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MyCommentBean {
    public int id;
    @SerializedName(value = "logoUrl")
    public String shopHeader ;
    @SerializedName(value = "nickName")
    public String shopName;
    @SerializedName(value = "dId")
    public String dynamic_id;
    //我的评论，用户评论
    @SerializedName(value = "pcontent")
    public String comment;
    //我的评论时间
    @SerializedName(value = "create_time")
    public long time;
    //动态图片，用";"分隔
    @SerializedName(value = "image_urls")
    public String dynamicImgs;
    //卖家ID
    @SerializedName(value = "seller_id")
    public String sellerId;
    //动态内容
    @SerializedName(value = "dcontent")
    public String dynamicContent;
    public int type;

    //辅助显示图片，只做辅助显示使用
    public ArrayList<String> images;

    //        String转ArrayList
    public ArrayList<String> imgStringToList() {
        // Always replaces images with a new list and returns it, empty when dynamicImgs is null or
        // empty, so unlike DynamicBean.loadImgUrlsToList it never returns null.
        this.images = new ArrayList<>();
        if (TextUtils.isEmpty(dynamicImgs)) {
            return images;
        }
        // "x;y" gives two entries, and trailing empty parts are dropped by String.split.
        String[] split = dynamicImgs.split(";");
        for (String imgurl : split
                ) {
            images.add(imgurl);
        }

        return images;
    }
}
