/*
 * Binds the three views of FreeCouponChooseTargetActivity to its fields and clears them again on
 * unbind. The single-argument constructor looks the views up in the activity's window decor view,
 * and unbind is allowed only once.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordatra.passkey_shop.R;

public class FreeCouponChooseTargetActivity_ViewBinding implements Unbinder {
  private FreeCouponChooseTargetActivity target;

  @UiThread
  public FreeCouponChooseTargetActivity_ViewBinding(FreeCouponChooseTargetActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FreeCouponChooseTargetActivity_ViewBinding(FreeCouponChooseTargetActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field if the id is missing or has
    // another type.
    target.cb_all = Utils.findRequiredViewAsType(source, R.id.cb_all, "field 'cb_all'", CheckBox.class);
    target.cb_some = Utils.findRequiredViewAsType(source, R.id.cb_some, "field 'cb_some'", CheckBox.class);
    target.et_vip = Utils.findRequiredViewAsType(source, R.id.et_vip, "field 'et_vip'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FreeCouponChooseTargetActivity target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cb_all = null;
    target.cb_some = null;
    target.et_vip = null;
  }
}
