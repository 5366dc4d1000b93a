// A small stand-in for the Baidu map SDK's BitmapDescriptorFactory (com.baidu.mapapi), which no
// registry serves here.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
