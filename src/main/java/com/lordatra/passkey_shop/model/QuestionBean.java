/*
 * Title and article link of one help question, both set by the constructor.
 */
package com.lordatra.passkey_shop.model;

/**
 * 问题的实体类
 */

public class QuestionBean {

    public QuestionBean(String title, String url) {
        this.title = title;
        this.url = url;
    }

    //问题题目
    public String title;
    //问题文章的URl
    public String url;
}
