/*
 * Connects the four views of one coupon-history row to a CouponHistoryViewHolder and later
 * detaches them. The constructor looks up each view by id under the row's root and stores it in
 * the holder's public field. unbind then clears the holder reference and every field, and may run
 * only once.
 */
package com.lordatra.passkey_shop.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordatra.passkey_shop.R;

public class CouponHistoryAdapter$CouponHistoryViewHolder_ViewBinding implements Unbinder {
    private CouponHistoryAdapter.CouponHistoryViewHolder target;

    @UiThread
    public CouponHistoryAdapter$CouponHistoryViewHolder_ViewBinding(CouponHistoryAdapter.CouponHistoryViewHolder target, View source) {
        this.target = target;

        // A required lookup throws when the id is absent or the view is not of the requested
        // class, so the holder never gets a null here.
        target.sdv_header = Utils.findRequiredViewAsType(source, R.id.sdv_header, "field 'sdv_header'", SimpleDraweeView.class);
        target.tv_cardNo = Utils.findRequiredViewAsType(source, R.id.tv_cardNo, "field 'tv_cardNo'", TextView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.tv_coupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'tv_coupon'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CouponHistoryAdapter.CouponHistoryViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sdv_header = null;
        target.tv_cardNo = null;
        target.tv_time = null;
        target.tv_coupon = null;
    }
}
