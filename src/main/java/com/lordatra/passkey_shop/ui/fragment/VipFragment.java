/*
 * Menu screen that opens the VIP list, discount, free-coupon and member-card settings screens.
 * Every tap goes through the same 300 ms debounce as the user screen. The view itself needs no
 * setup beyond the base class.
 */
package com.lordatra.passkey_shop.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.OnClick;

import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.ui.activity.DiscountSettingActivity;
import com.lordatra.passkey_shop.ui.activity.FreeCouponSettingActivity;
import com.lordatra.passkey_shop.ui.activity.VipCardSettingActivity;
import com.lordatra.passkey_shop.ui.activity.VipListActivity;
import com.lordatra.passkey_shop.ui.base.BaseFragment;

public class VipFragment extends BaseFragment {

    @Override
    public int getContentViewId() {
        return R.layout.fragment_vip;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    /**
     * Set by the first tap and cleared by the delayed runnable, so taps within 300 ms of an
     * accepted one are ignored.
     */
    private boolean clickFlag;

    /**
     * 点击事件
     *
     * @param view
     */
    @OnClick({R.id.rv_vip_list, R.id.rv_discount_setting, R.id.rv_free, R.id.rv_vip_bg, R.id.ll_vip_menu})
    void onClick(final View view) {
        // Example: tapping the VIP list and then discount settings 200 ms apart opens only the VIP
        // list, because the second tap finds the flag still set.
        if (clickFlag) {
            return;
        }
        clickFlag = true;
        final int viewId = view.getId();
        // The screen opens only after the delay, inside the runnable, not on the tap itself.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clickFlag = false;
                // ll_vip_menu is among the bound ids but has no case here, so tapping it only
                // starts the debounce and opens nothing.
                switch (viewId) {
                    case R.id.rv_vip_list://vip列表
                        gotoActivity(VipListActivity.class);
                        break;
                    case R.id.rv_discount_setting://优惠 设置
                        gotoActivity(DiscountSettingActivity.class);
                        break;
                    case R.id.rv_free://免费劵 设置
                        gotoActivity(FreeCouponSettingActivity.class);
                        break;
                    case R.id.rv_vip_bg://会员卡 设置
                        gotoActivity(VipCardSettingActivity.class);
                        break;
                    default:
                        break;
                }
            }
        }, 300);
    }
}
