/*
 * Connects the CouponViewHolder's type icon and its content, limit and remark text views to the
 * views with matching ids in the item view. Each lookup goes through ButterKnife's required
 * helper, which fails if a view is missing or has the wrong type. Unbind nulls all four fields,
 * and it may be called once.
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

public class VipCouponAdapter$CouponViewHolder_ViewBinding implements Unbinder {
  private VipCouponAdapter.CouponViewHolder target;

  @UiThread
  public VipCouponAdapter$CouponViewHolder_ViewBinding(VipCouponAdapter.CouponViewHolder target,
      View source) {
    this.target = target;

    // Each field's id and expected class must match the coupon row layout, or construction fails
    // at this point.
    target.img_type = Utils.findRequiredViewAsType(source, R.id.img_type, "field 'img_type'", ImageView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.tv_limit = Utils.findRequiredViewAsType(source, R.id.tv_limit, "field 'tv_limit'", TextView.class);
    target.tv_remark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tv_remark'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipCouponAdapter.CouponViewHolder target = this.target;
    // A second unbind fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_type = null;
    target.tv_content = null;
    target.tv_limit = null;
    target.tv_remark = null;
  }
}
