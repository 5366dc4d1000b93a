/*
 * Binds and clears the eight view fields of a BillAllAdapter.BillInfoViewHolder. The constructor
 * finds each view by id in the row and checks its class before storing it on the holder. unbind
 * nulls them all, and after the first call any further call throws IllegalStateException.
 */
package com.lordatra.passkey_shop.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordatra.passkey_shop.R;

public class BillAllAdapter$BillInfoViewHolder_ViewBinding implements Unbinder {
  private BillAllAdapter.BillInfoViewHolder target;

  @UiThread
  public BillAllAdapter$BillInfoViewHolder_ViewBinding(BillAllAdapter.BillInfoViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of the wrong class fails here with an exception naming the field, so
    // the row layout must keep these ids.
    target.tv_vipId = Utils.findRequiredViewAsType(source, R.id.tv_vipId, "field 'tv_vipId'", TextView.class);
    target.tv_payType = Utils.findRequiredViewAsType(source, R.id.tv_payType, "field 'tv_payType'", TextView.class);
    target.tv_coupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'tv_coupon'", TextView.class);
    target.tv_total = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tv_total'", TextView.class);
    target.tv_pay = Utils.findRequiredViewAsType(source, R.id.tv_pay, "field 'tv_pay'", TextView.class);
    target.tv_billId = Utils.findRequiredViewAsType(source, R.id.tv_billId, "field 'tv_billId'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.img_state = Utils.findRequiredViewAsType(source, R.id.img_state, "field 'img_state'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillAllAdapter.BillInfoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target first makes a repeated unbind fail the null check above.
    this.target = null;

    target.tv_vipId = null;
    target.tv_payType = null;
    target.tv_coupon = null;
    target.tv_total = null;
    target.tv_pay = null;
    target.tv_billId = null;
    target.tv_time = null;
    target.img_state = null;
  }
}
