/*
 * Plain data holder for one bank: name, code and id.
 */
package com.lordatra.passkey_shop.model;

public class BankBean {
    //银行名称
    public String name;
    //银行编号
    public String code;
    //银行id
    public int id;
}
