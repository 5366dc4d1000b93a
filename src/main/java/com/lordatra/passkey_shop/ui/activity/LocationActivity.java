/*
 * Lets the user pick a shop position on a map. The map opens at the lat and lng extras or a
 * default, and each tapped point moves a single marker there. The top-right button returns the
 * typed address with the chosen coordinates as RESULT_OK. The MapView is told of each lifecycle
 * change.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.lordatra.passkey_shop.Conf;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.ui.base.BaseActivity;

/**
 * 选择店铺位置：返回 address、lat、lng
 */
public class LocationActivity extends BaseActivity {

    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.et_address)
    EditText et_address;

    /**
     * The chosen position: set from the extras, replaced on each tap and read when the result is
     * built.
     */
    private LatLng point;

    @Override
    public int getContentViewId() {
        return R.layout.activity_location_pick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The map SDK must be initialized before the layout with the MapView is set.
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        setTitle("选择位置");

        // The map opens at the position the caller passes (the shop's, when it has one).
        point = new LatLng(getIntent().getDoubleExtra("lat", Conf.defaultPosition.latitude),
                getIntent().getDoubleExtra("lng", Conf.defaultPosition.longitude));
        // Centres the map on the starting point at zoom level 18.
        MapStatus maps = new MapStatus.Builder().target(point).zoom(18.0f).build();
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(maps));
        // The marker appears at the start point before any tap.
        mark();
        mapView.getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap only moves the marker; the map view stays where it is.
                point = latLng;
                mark();
            }
        });

        setTopRightText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address may be empty. lat and lng are always set, so the caller gets the
                // starting point when nothing was tapped.
                Intent intent = new Intent();
                intent.putExtra("address", et_address.getText().toString().trim());
                intent.putExtra("lat", point.latitude);
                intent.putExtra("lng", point.longitude);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /** The marker stands on the chosen point. */
    private void mark() {
        // Clearing first keeps a single marker on the map.
        mapView.getMap().clear();
        mapView.getMap().addOverlay(new MarkerOptions().position(point)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_marker)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view must be told of each pause, resume and destroy, as the map SDK requires.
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
