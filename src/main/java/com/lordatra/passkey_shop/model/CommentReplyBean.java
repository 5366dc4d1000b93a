/*
 * Plain data holder for one reply to a comment.
 */
package com.lordatra.passkey_shop.model;

public class CommentReplyBean {
    public int id;
    public String content;
    public long create_time;
    public String user_id;
    public String logoUrl;
    public String nickName;
    public int type;

}
