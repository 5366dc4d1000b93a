package com.lordatra.passkey_shop.model;

/**
 * 图片
 */

public class PhotoBean {
    //网络URL
    public String url;
    //本地路径
    public String filePath;
}
