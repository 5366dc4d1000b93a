/*
 * Checks input formats. matches requires the entire string to fit the pattern, so a number with a
 * leading +86 or with spaces fails.
 */
package com.lordatra.passkey_shop.utils;

/**
 * 格式校验
 */
public class ValidateUtils {

    /**
     * 大陆手机号：11位，1开头，第二位3-9
     */
    public static boolean isMobileNO(String mobile) {
        return mobile.matches("1[3-9]\\d{9}");
    }
}
