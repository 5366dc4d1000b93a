// A small stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi), which no registry
// serves here.
package com.baidu.mapapi;

import android.content.Context;

/** The stand-in map needs no set-up, so initialize does nothing. */
public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
