/*
 * Single-method callback that receives one untyped result object.
 */
package com.lordatra.passkey_shop.utils;

public interface SimpleCallback {
    void call(Object object);
}
