/*
 * Offers four kinds of activity and opens DiscountAddPayActivity with "type" 1 to 4, matching the
 * row tapped. The caller can block one row of each pair. "payType" picks between rows 1 and 2, and
 * "couponType" picks between rows 3 and 4. A blocked row is greyed by disableItem and its click
 * ignored in onclick. A successful result from the form is passed straight back to this screen's
 * caller.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.ui.base.BaseActivity;

public class DiscountChooseActivity extends BaseActivity {
    @BindView(R.id.img_1) ImageView img_1;
    @BindView(R.id.img_2) ImageView img_2;
    @BindView(R.id.img_3) ImageView img_3;
    @BindView(R.id.img_4) ImageView img_4;
    @BindView(R.id.tv_title1) TextView tv_title1;
    @BindView(R.id.tv_title2) TextView tv_title2;
    @BindView(R.id.tv_title3) TextView tv_title3;
    @BindView(R.id.tv_title4) TextView tv_title4;
    @BindView(R.id.tv_intro1) TextView tv_intro1;
    @BindView(R.id.tv_intro2) TextView tv_intro2;
    @BindView(R.id.tv_intro3) TextView tv_intro3;
    @BindView(R.id.tv_intro4) TextView tv_intro4;

    @BindView(R.id.img_right1) ImageView img_right1;
    @BindView(R.id.img_right2) ImageView img_right2;
    @BindView(R.id.img_right3) ImageView img_right3;
    @BindView(R.id.img_right4) ImageView img_right4;

    /**
     * 充值的时候不能选第几项
     */
    private int canNotChoosePay = -1;
    /**
     * 分享的时候不能选第几项
     */
    private int canNotChooseShare = -1;

    @Override public int getContentViewId() {
        return R.layout.activity_discount_setting;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("添加活动");
        // payType 1 blocks row 2 and payType 2 blocks row 1. Any other value, including the
        // default 0, blocks neither.
        int payType = getIntent().getIntExtra("payType", 0);
        if (payType == 1) {
            canNotChoosePay = 2;
            disableItem(2);
        } else if (payType==2){
            canNotChoosePay = 1;
            disableItem(1);
        }

        // couponType 4 blocks row 3 and couponType 3 blocks row 4. The default 0 leaves both share
        // rows open.
        int couponType = getIntent().getIntExtra("couponType", 0);
        if (couponType == 4) {
            canNotChooseShare = 3;
            disableItem(3);
        } else if (couponType==3){
            canNotChooseShare = 4;
            disableItem(4);
        }
    }

    @OnClick({
            R.id.rv_pay_for_count, R.id.rv_discount, R.id.rv_discount_coupon, R.id.rv_coupon
    }) void onclick(View view) {
        // Each row sends the same number as both the "type" extra and the request code, and only
        // when that row is not the blocked one.
        Intent intent = new Intent();

        switch (view.getId()) {
            case R.id.rv_pay_for_count:
                if (canNotChoosePay != 1) {
                    intent.setClass(DiscountChooseActivity.this, DiscountAddPayActivity.class);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.rv_discount:
                if (canNotChoosePay != 2) {
                    intent.setClass(DiscountChooseActivity.this, DiscountAddPayActivity.class);
                    intent.putExtra("type", 2);
                    startActivityForResult(intent, 2);
                }
                break;
            case R.id.rv_discount_coupon:
                if (canNotChooseShare != 3) {
                    intent.setClass(DiscountChooseActivity.this, DiscountAddPayActivity.class);
                    intent.putExtra("type", 3);
                    startActivityForResult(intent, 3);
                }
                break;
            case R.id.rv_coupon:
                if (canNotChooseShare != 4) {
                    intent.setClass(DiscountChooseActivity.this, DiscountAddPayActivity.class);
                    intent.putExtra("type", 4);
                    startActivityForResult(intent, 4);
                }
                break;
        }
    }

    /**
     * Only recolours the title and intro text. Blocking the tap itself depends on canNotChoosePay
     * and canNotChooseShare.
     */
    private void disableItem(int index) {
        switch (index) {
            case 1:
                tv_title1.setTextColor(ContextCompat.getColor(this,R.color.grey_e1));
                tv_intro1.setTextColor(ContextCompat.getColor(this,R.color.grey_f5));
                break;
            case 2:
                tv_title2.setTextColor(ContextCompat.getColor(this,R.color.grey_e1));
                tv_intro2.setTextColor(ContextCompat.getColor(this,R.color.grey_f5));
                break;
            case 3:
                tv_title3.setTextColor(ContextCompat.getColor(this,R.color.grey_e1));
                tv_intro3.setTextColor(ContextCompat.getColor(this,R.color.grey_f5));
                break;
            case 4:
                tv_title4.setTextColor(ContextCompat.getColor(this,R.color.grey_e1));
                tv_intro4.setTextColor(ContextCompat.getColor(this,R.color.grey_f5));
                break;

        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so a result from any row is forwarded. A cancelled form
        // leaves this screen open so another row can be chosen.
        if (resultCode == Activity.RESULT_OK) {
            // Copying all extras carries the "data" JSON from DiscountAddPayActivity through to
            // the caller unchanged.
            Bundle bundle = data.getExtras();
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK,intent);
            finish();
        }
    }
}
