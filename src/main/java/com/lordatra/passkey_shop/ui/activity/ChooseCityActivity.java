/*
 * Two-column province and city picker backed by LocationDao. Tapping a province selects it and
 * rebuilds the city list for that province. Tapping a city selects it and confirms, returning the
 * ids and names of both. adapterCity exists only after the first province tap, and confirmChoose
 * is reached only from the city listener, so both adapters exist when it runs.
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

public class ChooseCityActivity extends BaseActivity {

    @Override
    public int getContentViewId() {
        return R.layout.activity_choose_city;
    }

    @BindView(R.id.rcv_pro)
    RecyclerView rcv_pro;
    @BindView(R.id.rcv_city)
    RecyclerView rcv_city;

    LocationDao locationDao;
    ChooseCityAdapter adapterPro;
    /**
     * Replaced on every province tap, so a city chosen under an earlier province is dropped.
     */
    ChooseCityAdapter adapterCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择所在城市");

        // Each RecyclerView gets its own LayoutManager, because one instance cannot be attached to
        // two RecyclerViews.
        LinearLayoutManager lm1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rcv_pro.setLayoutManager(lm1);
        LinearLayoutManager lm2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rcv_city.setLayoutManager(lm2);

        locationDao = new LocationDao(this);
        initProList();
    }

    private void initProList() {
        ArrayList<ProCityAreaBean> proList = locationDao.getProvinceList();
        adapterPro = new ChooseCityAdapter(this, proList);
        rcv_pro.setAdapter(adapterPro);

        adapterPro.setOnRecyclerViewListener(new BaseRecyclerViewAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(View view, int position) {
                adapterPro.select(position);
                bindCityList();
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }
        });
    }

    private void bindCityList() {
        // Depends on select having run in the province listener just before this call.
        int proId = adapterPro.getSelectedId();
        ArrayList<ProCityAreaBean> cityList = locationDao.getCityListByProId(proId);
        // A fresh adapter replaces the city list, so the city column always matches the chosen
        // province.
        adapterCity = new ChooseCityAdapter(this, cityList);
        rcv_city.setAdapter(adapterCity);

        adapterCity.setOnRecyclerViewListener(new BaseRecyclerViewAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(View view, int position) {
                adapterCity.select(position);
                confirmChoose();
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }
        });
    }

    private void confirmChoose() {
        ProCityAreaBean pro = adapterPro.getSelectedBean();
        ProCityAreaBean city = adapterCity.getSelectedBean();

        // Either selection missing leads to a prompt instead of a result.
        if (pro == null || city == null) {
            Toast.makeText(this, "请选择您所在的省市", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            // All four extras go back together, so the caller gets the province and city as one
            // result.
            intent.putExtra("proId", pro.id);
            intent.putExtra("proName", pro.name);
            intent.putExtra("cityId", city.id);
            intent.putExtra("cityName", city.name);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
