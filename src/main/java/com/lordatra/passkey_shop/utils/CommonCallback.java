/*
 * Callback with separate success, error and failure results, each passing an untyped Object.
 */
package com.lordatra.passkey_shop.utils;

public interface CommonCallback {
    void succeed(Object success);

    void error(Object error);

    void failed(Object failed);
}
