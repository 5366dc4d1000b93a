/*
 * Lists the districts of one city, loaded from the local LocationDao by the cityId Intent extra,
 * and returns the district the user taps. A tap selects the row in the adapter and confirms at
 * once, so the screen finishes with areaId and areaName as result extras on the first tap that
 * leaves a selection.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.db.LocationDao;
import com.lordatra.passkey_shop.model.ProCityAreaBean;
import com.lordatra.passkey_shop.ui.adapter.ChooseCityAdapter;
import com.lordatra.passkey_shop.ui.base.BaseActivity;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;

public class ChooseAreaActivity extends BaseActivity {

    @Override
    public int getContentViewId() {
        return R.layout.common_list_no_refresh_activity;
    }

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    LocationDao locationDao;
    ChooseCityAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择所在区域");

        LinearLayoutManager lm1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(lm1);

        locationDao = new LocationDao(this);
        // Becomes -1 when the extra is missing; that value is passed to the DAO unchanged.
        int cityId = getIntent().getIntExtra("cityId", -1);
        initData(cityId);
    }

    private void initData(int cityId) {
        ArrayList<ProCityAreaBean> areaList = locationDao.getAreaListByCityId(cityId);
        adapter = new ChooseCityAdapter(this, areaList);
        recyclerview.setAdapter(adapter);
        adapter.setOnRecyclerViewListener(new BaseRecyclerViewAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(View view, int position) {
                // select must come first, because confirmChoose reads the choice back from the
                // adapter.
                adapter.select(position);
                confirmChoose();
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
    }

    private void confirmChoose() {
        ProCityAreaBean area = adapter.getSelectedBean();

        // With no selection the screen shows a prompt and stays open.
        if (area == null) {
            Toast.makeText(this, "请选择您所在的区", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.putExtra("areaId", area.id);
            intent.putExtra("areaName", area.name);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
