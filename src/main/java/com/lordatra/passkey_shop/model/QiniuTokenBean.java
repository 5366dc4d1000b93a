/*
 * Upload token, plus the base URL that QiniuUploadHelper joins with the file key.
 */
package com.lordatra.passkey_shop.model;

public class QiniuTokenBean {
    //七牛云token
    public String token;
    //文件链接
    public String url;
}
