/*
 * Settings menu with links to password change, shop-info editing and an about page. The password
 * entry is shown only to logged-in users. Editing reuses RegisterShopInfoActivity with isModify
 * set to true, which makes that screen prefill from the user bean. Any result that comes back here
 * is passed on to this screen's caller, and the screen closes.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lordatra.passkey_shop.Conf;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.ui.base.BaseActivity;

/**
 * 设置页面
 */

public class SettingActivity extends BaseActivity {

    @BindView(R.id.tv_modify_pwd)
    TextView tv_modify_pwd;

    @Override
    public int getContentViewId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("设置");

        tv_modify_pwd.setVisibility(hasLogin() ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.tv_modify_pwd, R.id.tv_modify_info, R.id.tv_about})
    void onclick(View view){
        switch (view.getId()){
            case R.id.tv_modify_pwd://修改密码
                gotoActivity(ChangePasswordActivity.class);
                break;
            case R.id.tv_modify_info://修改信息
                Intent intent = new Intent(this, RegisterShopInfoActivity.class);
                intent.putExtra("isModify", true);
                startActivity(intent);
                break;
            case R.id.tv_about://关于我们
                WebActivity.launch(this, "关于我们", Conf.getAboutUrl(), false);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is forwarded whatever the request code was, then this screen finishes.
        setResult(resultCode);
        finish();
    }
}
