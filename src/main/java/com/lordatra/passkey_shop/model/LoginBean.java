/*
 * A username and password pair, serializable so it can be stored and read back as one object.
 */
package com.lordatra.passkey_shop.model;

import java.io.Serializable;

/**
 * 保存在本地的登录信息，用于自动登录（password为MD5后的密码）
 */
public class LoginBean implements Serializable {

    public String username;
    public String password;

    public LoginBean(String userName, String password) {
        this.username = userName;
        this.password = password;
    }
}
