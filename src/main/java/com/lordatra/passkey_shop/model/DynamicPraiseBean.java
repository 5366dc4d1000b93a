/*
 * Plain data holder for one like on a post.
 */
package com.lordatra.passkey_shop.model;

public class DynamicPraiseBean {
   //点赞人头像
    public String headUrl;
    //点赞人用户名
    public String nickName;
    //点赞时间戳
    public long create_time;
    //点赞人ID
    public String userId;
}
