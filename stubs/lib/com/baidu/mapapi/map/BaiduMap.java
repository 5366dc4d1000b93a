// A small stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi), which no registry serves here.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/** The state of one MapView: type, status and overlays; every change redraws the view. */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final MapView view;
    int mapType = MAP_TYPE_NORMAL;
    MapStatus status;
    boolean myLocationEnabled;
    final List<OverlayOptions> overlays = new ArrayList<>();

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        view.invalidate();
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.status;
        view.invalidate();
    }

    /** Stored only: the stand-in has no location source. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
        view.invalidate();
    }

    public void clear() {
        overlays.clear();
        view.invalidate();
    }
}
