// A small stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi), which no registry serves here.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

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
    OnMapClickListener clickListener;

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

    /** Told of a tap on the map, with the position under it. */
    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void clear() {
        overlays.clear();
        view.invalidate();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }
}
