package com.lordatra.passkey_shop.model;

import java.util.ArrayList;

/**
 * 评论
 */

public class DynamicCommentBean {
    //评论ID
    public int id;
    //用户头像
    public String headUrl;
    // 用户名字
    public String nickName;
    // 评论信息
    public String content;
    //评论的图片
    public String imageUrls;
    //评论时间
    public long create_time;
    //评论回复列表
    public ArrayList<CommentReplyBean> replyList;
}
