/*
 * Empty FileProvider subclass; all behavior comes from FileProvider.
 */
package com.lordatra.passkey_shop.utils;

import android.support.v4.content.FileProvider;

public class MyProvider extends FileProvider {
}
