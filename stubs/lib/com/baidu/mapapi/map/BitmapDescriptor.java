// A small stand-in for the Baidu map SDK's BitmapDescriptor (com.baidu.mapapi), which no registry
// serves here.
package com.baidu.mapapi.map;

/** A marker image, named by its resource id and decoded by the MapView that draws it. */
public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
