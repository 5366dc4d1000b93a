/*
 * Banner entry with an image, a title and a target link.
 */
package com.lordatra.passkey_shop.model;

/**
 * banner图实体类
 */

public class BannerBean {

    /**
     * Sets only the title and image; id and gotoUrl stay null until assigned.
     */
    public BannerBean(String title, String imgUrl){
        this.title = title;
        this.imgUrl = imgUrl;
    }


    //Banner的id
    public String id;
    //Banner的图片地址
    public String imgUrl;
    //Banner的标题
    public String title;
    //Banner跳转地址
    public String gotoUrl;
}
