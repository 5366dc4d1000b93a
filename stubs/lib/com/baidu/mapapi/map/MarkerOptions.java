// A small stand-in for the Baidu map SDK's MarkerOptions (com.baidu.mapapi), which no registry
// serves here.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A marker: an icon at a position, drawn in zIndex order. */
public class MarkerOptions extends OverlayOptions {
    LatLng position;
    BitmapDescriptor icon;
    int zIndex;
    boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /** Stored only: the stand-in map drags no markers. */
    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }
}
