// A small stand-in for the Baidu map SDK's LatLng (com.baidu.mapapi), which no registry serves here.
package com.baidu.mapapi.model;

/** A position in degrees. */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
