/*
 * Collects or edits the shop's bank card details and saves them to the server. The top-right
 * submit action checks name, card number, chosen bank and bank address, sends them with the
 * reserve phone to updateShopInfo, and on a true result copies them into the user bean before
 * opening ModifyInfoProgressActivity. The bank name is chosen in ChooseBankActivity and returned
 * under request code 4097. The isModify extra decides whether the fields are prefilled from the
 * user bean and whether the back key closes only this screen or needs a quick double press that
 * exits the whole app.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.http.api.ApiService;
import com.lordatra.passkey_shop.http.response.BaseResponse;
import com.lordatra.passkey_shop.ui.base.BaseActivity;
import com.lordatra.passkey_shop.widgets.DialogProgress;

import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//注册-绑定银行卡页面
public class RegisterBankCardActivity extends BaseActivity {

    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_cardNO)
    EditText et_cardNO;
    @BindView(R.id.tv_bankName)
    TextView tv_bankName;
    @BindView(R.id.et_bankAddress)
    EditText et_bankAddress;
    @BindView(R.id.et_phone)
    EditText et_phone;

    /**
     * Read once in onCreate from the launching intent and passed on to the next screen after a
     * successful save.
     */
    private boolean isModify;
    /**
     * Time in milliseconds of the previous back press; 0 means there has been none yet.
     */
    private long lastClickTime = 0;

    @Override
    public int getContentViewId() {
        return R.layout.activity_register_bind_bankcard;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("添加商户-银行卡");

        setTopRightText("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitShopInfo();
            }
        });

        isModify = getIntent().getBooleanExtra("isModify", false);

        // Prefill happens only in modify mode; setSelection then reads the length of
        // cardPersonName, so that field must be non-null here.
        if (isModify){
            et_name.setText(getUserBean().cardPersonName);
            et_name.setSelection(getUserBean().cardPersonName.length());
            et_cardNO.setText(getUserBean().bankCard);
            tv_bankName.setText(getUserBean().bankDeposit);
            et_bankAddress.setText(getUserBean().bankAddress);
            et_phone.setText(getUserBean().reserveMobile);
        }
    }

    @OnClick({R.id.ll_bank})
    void onclick(View v) {
        switch (v.getId()) {
            case R.id.ll_bank:
                Intent intent = new Intent(RegisterBankCardActivity.this, ChooseBankActivity.class);
                // This request code must match the case in onActivityResult, or the chosen bank
                // name is never shown.
                startActivityForResult(intent, 4097);
                break;
        }
    }

    private void submitShopInfo(){
        final String cardUser = et_name.getText().toString().trim();
        final String cardNO = et_cardNO.getText().toString().trim();
        // The bank name is read from the TextView that onActivityResult fills, so it is empty
        // until a bank has been chosen.
        final String bankName = tv_bankName.getText().toString();
        final String bankAddress = et_bankAddress.getText().toString().trim();
        final String phone = et_phone.getText().toString().trim();

        // The checks stop at the first empty field; the reserve phone is never checked and may be
        // sent empty.
        if (TextUtils.isEmpty(cardUser)){
            Toast.makeText(this, "请输入开户人姓名", Toast.LENGTH_LONG).show();
            et_name.requestFocus();
        }else if (TextUtils.isEmpty(cardNO)){
            Toast.makeText(this, "请输入银行卡卡号", Toast.LENGTH_LONG).show();
            et_cardNO.requestFocus();
        }else if (TextUtils.isEmpty(bankName)){
            Toast.makeText(this, "请选择开户行", Toast.LENGTH_LONG).show();
        }else if (TextUtils.isEmpty(bankAddress)){
            Toast.makeText(this, "请输入开户行地址", Toast.LENGTH_LONG).show();
            et_bankAddress.requestFocus();
        }else {
            HashMap<String, Object> params = ApiService.getDefaultPostValues();
            params.put("cardPersonName", cardUser);
            params.put("bankCard", cardNO);
            params.put("bankDeposit", bankName);
            params.put("bankAddress", bankAddress);
            params.put("reserveMobile", phone);

            // The progress dialog is dismissed in both onError and onNext, so it closes whichever
            // way the request ends.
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
                            Toast.makeText(RegisterBankCardActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(BaseResponse baseResponse) {
                            DialogProgress.dismiss();
                            if (baseResponse.result) {
                                // The local user bean is changed only after the server reports
                                // success, so a failed update leaves the old values for the next
                                // prefill.
                                getUserBean().cardPersonName = cardUser;
                                getUserBean().bankCard = cardNO;
                                getUserBean().bankDeposit = bankName;
                                getUserBean().bankAddress = bankAddress;
                                getUserBean().reserveMobile = phone;

                                Toast.makeText(RegisterBankCardActivity.this, "更新成功", Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(RegisterBankCardActivity.this, ModifyInfoProgressActivity.class);
                                // Forwarding the flag lets the progress screen tell editing apart
                                // from first registration.
                                intent.putExtra("isModify", isModify);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(RegisterBankCardActivity.this, "更新失败：" + baseResponse.msg, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored, and the intent's extras are read only when the
        // result is RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //返回选择的银行名称
                case 4097:
                    String bankName = data.getStringExtra("bankName");
                    tv_bankName.setText(bankName);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 重写该方法，监听手机后退键来退出应用
     */
    @Override
    public void onBackPressed() {
        // In modify mode back simply closes this screen; otherwise a second press within 1000 ms
        // exits the app.
        if (isModify) {
            finish();
        } else{
            if (lastClickTime <= 0) {
                Toast.makeText(this, "再按一次后退键退出应用", Toast.LENGTH_SHORT).show();
                lastClickTime = System.currentTimeMillis();
            } else {
                long currentClickTime = System.currentTimeMillis();
                // Worked case: a first press at 5000 ms stores 5000; a press at 5600 gives 600 <
                // 1000 and exits, while a press at 6500 gives 1500, shows the hint again and makes
                // 6500 the new reference.
                if (currentClickTime - lastClickTime < 1000) {
                    finish();
                    // System.exit(0) ends the whole process, not just this activity.
                    System.exit(0);
                } else {
                    Toast.makeText(this, "再按一次后退键退出应用", Toast.LENGTH_SHORT).show();
                    lastClickTime = currentClickTime;
                }
            }
        }
    }
}
