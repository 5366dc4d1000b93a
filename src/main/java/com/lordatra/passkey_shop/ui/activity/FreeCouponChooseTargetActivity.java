/*
 * Lets the user choose who receives a free coupon: everyone, or one member identified by card
 * number. Two check boxes behave like a radio pair, each unchecking the other and toggling the
 * card number field. The done button returns the choice as result extras: type 1 for all, or type
 * 2 with vipNO.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;

import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.ui.base.BaseActivity;

public class FreeCouponChooseTargetActivity extends BaseActivity {
    @BindView(R.id.cb_all)
    CheckBox cb_all;
    @BindView(R.id.cb_some)
    CheckBox cb_some;
    @BindView(R.id.et_vip)
    EditText et_vip;

    @Override
    public int getContentViewId() {
        return R.layout.activity_free_coupon_target_choose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("赠送方式");
        setTopRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Anything other than the all box being checked is handled as the single member
                // case, which needs a non-empty trimmed card number before returning.
                if (cb_all.isChecked()) {
                    Intent data = new Intent();
                    data.putExtra("type", 1);
                    setResult(RESULT_OK, data);
                    finish();

                } else {
                    String vipNO = et_vip.getText().toString().trim();
                    if (TextUtils.isEmpty(vipNO)) {
                        Toast.makeText(FreeCouponChooseTargetActivity.this, "请输入会员卡号", Toast.LENGTH_SHORT).show();
                        et_vip.requestFocus();
                    } else {
                        Intent data = new Intent();
                        data.putExtra("type", 2);
                        data.putExtra("vipNO", vipNO);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
            }
        });
        cb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only reacts to checking; unchecking a box changes neither the other box nor the
                // field.
                if (b) {
                    cb_some.setChecked(false);
                    et_vip.setEnabled(false);
                }
            }
        });
        cb_some.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    cb_all.setChecked(false);
                    et_vip.setEnabled(true);
                }
            }
        });
        // Set after the listeners are attached so the listener runs and disables the card number
        // field, making all the default.
        cb_all.setChecked(true);
    }
}
