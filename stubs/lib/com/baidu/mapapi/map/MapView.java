// A small stand-in for the Baidu map SDK's MapView (com.baidu.mapapi), which no registry serves here.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A plain view in place of the map: no tiles are drawn, only a flat background with the marker
 * icons placed around the status's centre (Web Mercator at the status's zoom), the icon's bottom
 * middle on the position. A tap is the only gesture.
 */
public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFF2EFE9);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.overlays.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map.status == null || map.status.target == null) return;
        List<MarkerOptions> markers = new ArrayList<>();
        for (OverlayOptions overlay : map.overlays) {
            if (overlay instanceof MarkerOptions && ((MarkerOptions) overlay).position != null) {
                markers.add((MarkerOptions) overlay);
            }
        }
        Collections.sort(markers, new Comparator<MarkerOptions>() {
            @Override
            public int compare(MarkerOptions a, MarkerOptions b) {
                return a.zIndex - b.zIndex;
            }
        });
        double worldSize = worldSize();
        double centreX = worldX(map.status.target.longitude, worldSize);
        double centreY = worldY(map.status.target.latitude, worldSize);
        for (MarkerOptions marker : markers) {
            if (marker.icon == null) continue;
            Bitmap icon = BitmapFactory.decodeResource(getResources(), marker.icon.resourceId);
            if (icon == null) continue;
            float x = (float) (getWidth() / 2.0 + worldX(marker.position.longitude, worldSize) - centreX);
            float y = (float) (getHeight() / 2.0 + worldY(marker.position.latitude, worldSize) - centreY);
            canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), null);
        }
    }

    /** A tap tells the click listener the position under it, by the same projection as the drawing. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || map.clickListener == null || map.status == null || map.status.target == null) return true;
        double worldSize = worldSize();
        double x = worldX(map.status.target.longitude, worldSize) + event.getX() - getWidth() / 2.0;
        double y = worldY(map.status.target.latitude, worldSize) + event.getY() - getHeight() / 2.0;
        map.clickListener.onMapClick(new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize)))),
                x / worldSize * 360 - 180));
        return true;
    }

    private double worldSize() {
        return 256 * Math.pow(2, map.status.zoom) * getResources().getDisplayMetrics().density;
    }

    private static double worldX(double longitude, double worldSize) {
        return (longitude + 180) / 360 * worldSize;
    }

    private static double worldY(double latitude, double worldSize) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }
}
