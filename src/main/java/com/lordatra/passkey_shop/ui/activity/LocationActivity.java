package com.lordatra.passkey_shop.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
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

        MapStatus maps = new MapStatus.Builder().target(Conf.defaultPosition).zoom(18.0f).build();
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(maps));
        mapView.getMap().addOverlay(new MarkerOptions().position(Conf.defaultPosition)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_marker)));

        setTopRightText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("address", et_address.getText().toString().trim());
                intent.putExtra("lat", Conf.defaultPosition.latitude);
                intent.putExtra("lng", Conf.defaultPosition.longitude);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
