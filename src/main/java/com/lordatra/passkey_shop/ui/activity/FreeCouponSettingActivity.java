/*
 * Collects a free-coupon description, a recipient choice and a validity period, then posts them to
 * the server through ApiService.pubFreeCoupon. FreeCouponChooseTargetActivity returns the
 * recipient to onActivityResult, which sets type and, for a single member, vipNO. chooseTime fills
 * in the validity period from a dialog list. submit checks that all three are filled before
 * sending, so it depends on those two earlier paths having set its fields. The top-right calendar
 * button opens FreeCouponListActivity.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lordatra.passkey_shop.Conf;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.http.api.ApiService;
import com.lordatra.passkey_shop.http.response.BaseResponse;
import com.lordatra.passkey_shop.model.DayBean;
import com.lordatra.passkey_shop.ui.adapter.ChooseValidDaysAdapter;
import com.lordatra.passkey_shop.ui.base.BaseActivity;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;
import com.lordatra.passkey_shop.widgets.DialogProgress;

import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FreeCouponSettingActivity extends BaseActivity {
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.tv_user)
    TextView tv_user;
    @BindView(R.id.tv_validTime)
    TextView tv_validTime;
    @BindView(R.id.btn_submit)
    Button btn_submit;

    /**
     * Card number of the chosen member; it is only set, and only sent, when type is 2.
     */
    private String vipNO;
    /**
     * Recipient mode from the target picker: 0 means not chosen yet, 1 means all members, and 2
     * means a single member identified by vipNO.
     */
    private int type;
    /**
     * Validity option picked in chooseTime; it stays null until the user taps an item, and while
     * null it blocks submit.
     */
    private DayBean validDay;

    @Override
    public int getContentViewId() {
        return R.layout.activity_free_coupon_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("免费体验券设置");
        setTopRightBtn(R.mipmap.icon_calendar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoActivity(FreeCouponListActivity.class);
            }
        });
    }

    @OnClick({R.id.ll_validTime, R.id.ll_type, R.id.btn_submit})
    void onclick(View v) {
        switch (v.getId()) {
            case R.id.ll_validTime:
                chooseTime();
                break;
            case R.id.ll_type:
                Intent intent = new Intent(this, FreeCouponChooseTargetActivity.class);
                // onActivityResult does not check request code 0x1001, so any RESULT_OK return is
                // read as a target choice.
                startActivityForResult(intent, 0x1001);
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    private void chooseTime() {
        // show() runs first so the custom layout is inflated before findViewById looks up the list
        // inside the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(R.layout.dialog_common_recycler).show();
        RecyclerView rcv = dialog.findViewById(R.id.recyclerview);
        final ChooseValidDaysAdapter adapter = new ChooseValidDaysAdapter(this, Conf.getCouponValidDays());
        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rcv.setLayoutManager(lm);
        rcv.setAdapter(adapter);
        adapter.setOnRecyclerViewListener(new BaseRecyclerViewAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Keeps the whole DayBean: dayStr is what the user sees, while days is what submit
                // sends as validTime.
                validDay = adapter.getItem(position);
                tv_validTime.setText(validDay.dayStr);
                dialog.dismiss();
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }
        });
    }

    private void submit() {
        // Trimmed, so input made only of spaces counts as empty.
        final String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入服务项目", Toast.LENGTH_SHORT).show();
            return;
        }

        // The checks run in the order content, recipient, validity, and the first one that fails
        // shows its toast and stops; for example, with content filled but no target chosen, type
        // is still 0 and no request is sent.
        if (type == 0) {
            Toast.makeText(this, "请选择赠送方式", Toast.LENGTH_SHORT).show();
            return;
        }

        if (validDay == null) {
            Toast.makeText(this, "请选择产品有效期", Toast.LENGTH_SHORT).show();
            return;
        }
        // The progress dialog opened here is dismissed in both onNext and onError; onCompleted
        // does nothing.
        DialogProgress.show(FreeCouponSettingActivity.this);
        // Starts from the shared default POST parameters and adds the coupon fields on top of
        // them.
        HashMap<String, Object> params = ApiService.getDefaultPostValues();
        params.put("content", content);
        params.put("type", type);
        params.put("validTime", validDay.days);

        // cardNo is only added in single-member mode; in all-members mode the request carries no
        // card number.
        if (type == 2) {
            params.put("cardNo", vipNO);
        }

        // The request runs on the IO scheduler and delivers results on the main thread, because
        // the callbacks touch views and show toasts.
        ApiService.getInstance().pubFreeCoupon(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                DialogProgress.dismiss();
                Toast.makeText(FreeCouponSettingActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(BaseResponse response) {
                DialogProgress.dismiss();
                // A false result keeps the screen open and shows the server's msg as a long toast,
                // so the user can correct the input and submit again.
                if (response.result) {
                    Toast.makeText(FreeCouponSettingActivity.this, "赠送成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(FreeCouponSettingActivity.this, response.msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled return leaves type, vipNO and the label unchanged.
        if (resultCode == RESULT_OK) {
            // A missing extra gives 0, which submit treats as no recipient chosen; a value other
            // than 1 or 2 changes type but leaves the label as it was.
            type = data.getIntExtra("type", 0);
            if (type == 1) {
                tv_user.setText("所有会员");
            } else if (type == 2) {
                vipNO = data.getStringExtra("vipNO");
                tv_user.setText(vipNO);
            }
        }
    }
}
