/*
 * Confirms the user with an SMS code before opening RegisterShopInfoActivity in modify mode. The
 * get-code button calls LoginLogic.getVerifyCode with the user's phone and the modify-info type.
 * On success the server's code is kept in code and the input is unlocked. Entering non-blank text
 * enables OK, and OK compares the input with the kept code and, on a match, moves on and closes
 * this screen.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.http.response.BaseResponse;
import com.lordatra.passkey_shop.model.SimpleResultBean;
import com.lordatra.passkey_shop.ui.base.BaseActivity;
import com.lordatra.passkey_shop.utils.CommonCallback;

public class ModifyInfoCheckActivity extends BaseActivity {
    @BindView(R.id.et_checkCode)
    EditText et_checkCode;
    @BindView(R.id.tv_notice)
    TextView tv_notice;
    @BindView(R.id.btn_get_checkCode)
    Button btn_get_checkCode;
    @BindView(R.id.btn_ok)
    Button btn_ok;
    /**
     * Code returned by the server; null until a request succeeds.
     */
    String code;

    @Override
    public int getContentViewId() {
        return R.layout.activity_modify_info_check;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("修改认证");
        // OK starts disabled and the input stays disabled until succeed sets code, so
        // postCheckCode only becomes reachable once code is filled.
        btn_ok.setEnabled(false);
        String phone = getUserBean().userName;
        // Keeps the first three characters and everything from index 7, e.g. 12345678901 becomes
        // 123****8901. A name shorter than 7 characters makes substring throw.
        String strPhone = phone.substring(0, 3) + "****";
        strPhone += phone.substring(7);
        tv_notice.setText("验证码将发送至您的绑定手机号 " + strPhone);

        et_checkCode.setEnabled(false);
        et_checkCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // trim stops whitespace-only input from enabling OK.
                btn_ok.setEnabled(!TextUtils.isEmpty(et_checkCode.getText().toString().trim()));
            }
        });
    }

    @OnClick({R.id.btn_get_checkCode, R.id.btn_ok}) void onclick(View view){
        switch (view.getId()){
            case R.id.btn_get_checkCode:
                getCheckCode();
                break;
            case R.id.btn_ok:
                postCheckCode();
                break;
        }
    }

    private void getCheckCode() {
        // The button is passed so LoginLogic can run its countdown text on it.
        LoginLogic.getVerifyCode(this, getUserBean().userName, LoginLogic.GET_CHECK_CODE_TYPE_MODIFY_INFO, btn_get_checkCode, new CommonCallback() {
            @Override
            public void succeed(Object response) {
                // The cast holds because getVerifyCode passes the whole BaseResponse to succeed.
                BaseResponse<SimpleResultBean> baseResponse = (BaseResponse<SimpleResultBean>) response;
                code = baseResponse.data.num;
                et_checkCode.setEnabled(true);
                Toast.makeText(ModifyInfoCheckActivity.this, "验证码获取成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void failed(Object message) {
                Toast.makeText(ModifyInfoCheckActivity.this, message.toString(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(Object error) {
                Toast.makeText(ModifyInfoCheckActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void postCheckCode() {
        // Exact, untrimmed comparison, so input with surrounding spaces enables OK but does not
        // match. A mismatch does nothing.
        if (code.equals(et_checkCode.getText().toString())){
            Intent intent = new Intent(this, RegisterShopInfoActivity.class);
            // Tells RegisterShopInfoActivity it is editing existing data.
            intent.putExtra("isModify", true);
            startActivity(intent);
            finish();
        }
    }
}
