/*
 * Shows one marker on a Baidu map at the coordinates passed in the lat and lng extras, using
 * Conf.defaultPosition for any value that is missing. onCreate initializes the map SDK before
 * inflating the layout and centers the map on the default position. createMarker then recenters
 * the map at a closer zoom and places the marker. The MapView lifecycle is forwarded from
 * onResume, onPause and onDestroy.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.lordatra.passkey_shop.Conf;
import com.lordatra.passkey_shop.R;

import rx.functions.Action1;

public class LocationShowActivity extends AppCompatActivity {

    MapView mapView;
    BaiduMap baiduMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLocationPermissions();
        // SDKInitializer must run before setContentView, because the layout holds a MapView that
        // needs the SDK ready when it is inflated.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_location);

        TextView tvTitle = findViewById(R.id.tv_title_bar_title);
        // The null check lets the layout work without a title bar view.
        if (tvTitle != null) {
            tvTitle.setText("店铺地址");
        }

        mapView = findViewById(R.id.mapView);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//地图模式为普通地图

        // This first status, at zoom 12, is replaced right away by createMarker at zoom 18.
        MapStatus maps = new MapStatus.Builder().target(Conf.defaultPosition).zoom(12.0f).build();
        MapStatusUpdate m = MapStatusUpdateFactory.newMapStatus(maps);
        baiduMap.setMapStatus(m);  // 改变地图状态
        baiduMap.setMyLocationEnabled(true);

        // Each coordinate falls back on its own, so passing only lat gives a point at that
        // latitude with the default longitude.
        double lat = getIntent().getDoubleExtra("lat", Conf.defaultPosition.latitude);
        double lng = getIntent().getDoubleExtra("lng", Conf.defaultPosition.longitude);
        createMarker(lat, lng);
    }

    private void getLocationPermissions() {
        // Asks for coarse and fine location; the map setup in onCreate does not wait for the
        // answer.
        RxPermissions.getInstance(this).request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                        }
                    }
                });
    }

    private void createMarker(double lat, double lng) {
        LatLng latLng = new LatLng(lat, lng);
        MapStatus maps = new MapStatus.Builder().target(latLng).zoom(18.0f).build();
        MapStatusUpdate m = MapStatusUpdateFactory.newMapStatus(maps);
        baiduMap.setMapStatus(m);  // 改变地图状态

        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_marker);
        // The marker is drawn at zIndex 1 and can be dragged by the user.
        OverlayOptions option = new MarkerOptions().position(latLng).icon(bitmap).zIndex(1).draggable(true);
        // clear removes any earlier overlays, so only this one marker remains on the map.
        baiduMap.clear();
        baiduMap.addOverlay(option);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwarding destroy, resume and pause to the MapView lets it release and restore its
        // rendering along with the activity.
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

}
