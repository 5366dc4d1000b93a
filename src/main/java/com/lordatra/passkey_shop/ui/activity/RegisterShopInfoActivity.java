/*
 * Collects a shop's name, phone, category, city, district, map location and opening hours, posts
 * them to the server, then moves on to RegisterLicenceActivity. Category, city, district and
 * location come back from chooser screens through onActivityResult, matched by request code.
 * Opening hours come from a dialog on this screen. All of these land in the fields that
 * updateShopInfo checks and sends. When the isModify extra is set, onCreate prefills those fields
 * from the user bean before bindView shows them. After a successful update the same values are
 * written back into the user bean.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.mapapi.model.LatLng;
import com.lordatra.passkey_shop.Conf;
import com.lordatra.passkey_shop.MApplication;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.db.LocationDao;
import com.lordatra.passkey_shop.http.api.ApiService;
import com.lordatra.passkey_shop.http.response.BaseResponse;
import com.lordatra.passkey_shop.ui.base.BaseActivity;
import com.lordatra.passkey_shop.utils.LogUtils;
import com.lordatra.passkey_shop.widgets.DialogProgress;

import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 完善店铺信息
 */

public class RegisterShopInfoActivity extends BaseActivity {

    @BindView(R.id.tv_type)
    TextView tv_type;

    @BindView(R.id.tv_city)
    TextView tv_city;

    @BindView(R.id.tv_area)
    TextView tv_area;

    @BindView(R.id.tv_address)
    TextView tv_address;

    @BindView(R.id.tv_time)
    TextView tv_time;

    @BindView(R.id.et_phone)
    EditText et_phone;

    @BindView(R.id.et_shopName)
    EditText et_shopName;

    /**
     * True when this screen was opened to edit an existing shop. It turns on prefill in onCreate,
     * is passed on to RegisterLicenceActivity, and makes back simply close the screen instead of
     * using the double-press exit.
     */
    private boolean isModify;

    /**
     * Shop coordinates. It stays null until a location is picked or prefilled, and a null value
     * blocks submission.
     */
    private LatLng latLng;

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult. Each one is
     * distinct, so a single handler can tell the four chooser results apart.
     */
    final int REQUEST_CODE_CHOOSE_CITY = 4096 + 1;
    final int REQUEST_CODE_CHOOSE_AREA = 4096 + 2;
    final int REQUEST_CODE_CHOOSE_ADDRESS = 4096 + 3;
    final int REQUEST_CODE_CHOOSE_TYPE = 4096 + 4;

    /**
     * -1 means no city is chosen. The district chooser will not open unless cityId is positive,
     * because it needs the city's id to list districts.
     */
    private int cityId = -1;
    private String cityName = "";

    /**
     * areaId is taken from the chooser result and reset when the city changes, but only areaName
     * goes into the request.
     */
    private int areaId = -1;
    private String areaName = "";

    private String address = "";

    /**
     * -1 means no category is chosen; submission requires a value of 0 or more.
     */
    private int shopType = -1;

    /**
     * Opening hours in the form "H:MM-H:MM", for example "9:05-18:30". They are optional and are
     * sent only when not empty.
     */
    private String workTime = "";

    @Override
    public int getContentViewId() {
        return R.layout.activity_register_shopinfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("添加商户首页");
        setTopRightText("下一步", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateShopInfo();
            }
        });

        isModify = getIntent().getBooleanExtra("isModify", false);
        if (isModify){
            LocationDao locationDao = new LocationDao(this);
            // cityId is looked up from the stored city name in the local location database, so the
            // district chooser can open without the city being picked again. areaId stays -1.
            cityName = getUserBean().city;
            cityId = locationDao.getCityIdByName(cityName);
            areaName = getUserBean().county;
            address = getUserBean().address;
            latLng = new LatLng(getUserBean().latitude, getUserBean().longitude);
            shopType = getUserBean().type;
            workTime = getUserBean().workingTime;
            bindView();
        }
    }

    /**
     * Copies the prefilled fields, plus the bean's name and phone, into the views. The cursor is
     * placed after the existing shop name so editing continues from its end.
     */
    private void bindView(){
        et_shopName.setText(getUserBean().shopName);
        et_shopName.setSelection(getUserBean().shopName.length());
        et_phone.setText(getUserBean().tel);
        // The stored numeric type is turned back into its display label through Conf.
        tv_type.setText(Conf.getShopTypeByValue(shopType));
        tv_city.setText(cityName);
        tv_area.setText(areaName);
        tv_address.setText(address);
        tv_time.setText(workTime);
    }

    @OnClick({R.id.ll_type, R.id.ll_city, R.id.ll_area, R.id.ll_location, R.id.ll_time, R.id.btn_next})
    void onclick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.ll_type:
                intent.setClass(this, ChooseShopTypeActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_TYPE);
                break;
            case R.id.ll_city:
                intent.setClass(this, ChooseCityActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_CITY);
                break;
            case R.id.ll_area:
                // Shows a hint and stops when no city is chosen yet, since the district list
                // depends on cityId.
                if (cityId <= 0) {
                    Toast.makeText(this, "请先选择所在城市", Toast.LENGTH_SHORT).show();
                    break;
                }
                intent.setClass(this, ChooseAreaActivity.class);
                intent.putExtra("cityId", cityId);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_AREA);
                break;
            case R.id.ll_location:
                intent.setClass(this, LocationActivity.class);
                // Passes the current coordinates, when there are any, so the location picker can
                // start from them.
                if (latLng != null) {
                    intent.putExtra("lat", latLng.latitude).putExtra("lng", latLng.longitude);
                }
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_ADDRESS);
                break;
            case R.id.ll_time:
                pickTime();
                break;
            // This button and the title bar's "下一步" text both submit through updateShopInfo.
            case R.id.btn_next:
                updateShopInfo();
                break;
        }
    }

    /**
     * Shows start and end pickers in 24-hour mode. The form changes only when OK is pressed; if
     * the dialog is closed any other way, the previous hours stay.
     */
    private void pickTime() {

        final AlertDialog dialog = new AlertDialog.Builder(this).setView(R.layout.dialog_pick_time).show();

        final TimePicker timePicker_start = dialog.findViewById(R.id.timePicker_start);
        final TimePicker timePicker_end = dialog.findViewById(R.id.timePicker_end);
        timePicker_start.setIs24HourView(true);
        timePicker_end.setIs24HourView(true);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // minutes are padded to two digits
                String startTime = timePicker_start.getCurrentHour() + ":" + (timePicker_start.getCurrentMinute() < 10 ? "0" + timePicker_start.getCurrentMinute() : timePicker_start.getCurrentMinute());
                String endTime = timePicker_end.getCurrentHour() + ":" + (timePicker_end.getCurrentMinute() < 10 ? "0" + timePicker_end.getCurrentMinute() : timePicker_end.getCurrentMinute());
                // Example: a start of 9:05 and an end of 18:30 give the label "9:05 至 18:30" and
                // the workTime "9:05-18:30". Hours are not padded.
                tv_time.setText(startTime + " 至 " + endTime);
                workTime = startTime + "-" + endTime;
                dialog.dismiss();
            }
        });


    }

    /**
     * 更新商户首页信息
     */
    private void updateShopInfo(){
        // Checks the required values in a fixed order and shows a toast only for the first one
        // missing: name, city, district, location (coordinates and address text), then category.
        // Phone and hours may be empty.
        final String shopName = et_shopName.getText().toString().trim();
        final String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(shopName)){
            Toast.makeText(this, "请输入店铺名称", Toast.LENGTH_LONG).show();
            et_shopName.requestFocus();
        } else if (TextUtils.isEmpty(cityName)){
            Toast.makeText(this, "请选择店铺所在城市", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(areaName)){
            Toast.makeText(this, "请选择店铺所在区域", Toast.LENGTH_LONG).show();
        } else if (latLng == null || TextUtils.isEmpty(address)){
            Toast.makeText(this, "请选择店铺地址", Toast.LENGTH_LONG).show();
        } else if (shopType < 0){
            Toast.makeText(this, "请选择店铺所属分类", Toast.LENGTH_LONG).show();
        } else {

            // Starts from the default POST values and adds the shop fields. The user id selects
            // which shop record to update.
            HashMap<String, Object> params = ApiService.getDefaultPostValues();
            params.put("id", MApplication.mApplication.mUserBean.userId);
            params.put("sellerName", shopName);
            params.put("city", cityName);
            params.put("county", areaName);
            params.put("address", address);
            params.put("type", shopType);
            params.put("latitude", latLng.latitude);
            params.put("longitude", latLng.longitude);
            // Phone and hours are left out of the request when they are empty.
            if (!TextUtils.isEmpty(phone)){
                params.put("landlines", phone);
            }
            if (!TextUtils.isEmpty(workTime)) {
                params.put("workingTime", workTime);
            }

            // The progress dialog is closed in onError and in onNext; onCompleted does nothing.
            DialogProgress.show(this);
            ApiService.getInstance().updateShopInfo(params).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            DialogProgress.dismiss();
                            Toast.makeText(RegisterShopInfoActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(BaseResponse response) {
                            DialogProgress.dismiss();
                            // The in-memory user bean changes only after the server accepts the
                            // update. The phone is kept as it was when the field was empty,
                            // because it was not sent.
                            if (response.result){
                                getUserBean().shopName = shopName;
                                getUserBean().city = cityName;
                                getUserBean().county = areaName;
                                getUserBean().address = address;
                                getUserBean().type = shopType;
                                if (!TextUtils.isEmpty(phone)) {
                                    getUserBean().tel = phone;
                                }
                                getUserBean().workingTime = workTime;
                                getUserBean().latitude = latLng.latitude;
                                getUserBean().longitude = latLng.longitude;

                                LogUtils.d("更新成功");
                                // Goes on to the licence step with isModify and finishes this
                                // screen, so back from there does not return here.
                                Intent intent = new Intent(RegisterShopInfoActivity.this, RegisterLicenceActivity.class);
                                intent.putExtra("isModify", isModify);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(RegisterShopInfoActivity.this, response.msg, Toast.LENGTH_LONG).show();
                            }
                        }
                    });

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled chooser, leaves the current values
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE_CITY:
                    cityId = data.getIntExtra("cityId", -1);
                    cityName = data.getStringExtra("cityName");
                    tv_city.setText(cityName);

                    // Picking a city clears the district, because the old one may not belong to
                    // the new city. The user must pick a district again before submitting.
                    areaId = -1;
                    areaName = "";
                    tv_area.setText("");
                    break;
                case REQUEST_CODE_CHOOSE_AREA:
                    areaId = data.getIntExtra("areaId", -1);
                    areaName = data.getStringExtra("areaName");
                    tv_area.setText(areaName);
                    break;
                case REQUEST_CODE_CHOOSE_ADDRESS:
                    address = data.getStringExtra("address");
                    // Missing extras default to 0, so a result without coordinates gives 0,0
                    // rather than null.
                    latLng = new LatLng(data.getDoubleExtra("lat", 0), data.getDoubleExtra("lng", 0));
                    tv_address.setText(address);
                    LogUtils.d("lat:" + latLng.latitude + ",lng:" + latLng.longitude);
                    break;
                case REQUEST_CODE_CHOOSE_TYPE:
                    // The id is stored and the name only shown. A missing extra gives -1, which
                    // fails the category check.
                    shopType = data.getIntExtra("shopTypeId", -1);
                    String typeName = data.getStringExtra("shopTypeName");
                    tv_type.setText(typeName);
            }
        }
    }

    /**
     * Time of the last back press that showed the exit hint; 0 means there has been none yet.
     */
    private long lastClickTime = 0;

    @Override
    public void onBackPressed() {
        // When editing, back just closes this screen and returns to whatever opened it.
        if (isModify){
            finish();
            return;
        }

        // Two back presses less than 1000 ms apart finish the screen and exit the process. A
        // slower second press shows the hint again and restarts the window. For example, presses
        // at t and t+800 ms exit; presses at t and t+1500 ms do not.
        if (lastClickTime <= 0) {
            Toast.makeText(this, "再按一次后退键退出应用", Toast.LENGTH_SHORT).show();
            lastClickTime = System.currentTimeMillis();
        } else {
            long currentClickTime = System.currentTimeMillis();
            long diff = currentClickTime - lastClickTime;
            if (diff < 1000 ) {
                this.finish();
                System.exit(0);
            } else {
                Toast.makeText(this, "再按一次后退键退出应用", Toast.LENGTH_SHORT).show();
                lastClickTime = currentClickTime;
            }
        }
    }

}
