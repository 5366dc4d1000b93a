/*
 * Binds ChooseCityActivity's two RecyclerView fields to the views rcv_pro and rcv_city, and clears
 * them again. The one-argument constructor looks them up under the activity window's decor view.
 * unbind nulls both fields and may be called only once.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordatra.passkey_shop.R;

public class ChooseCityActivity_ViewBinding implements Unbinder {
  private ChooseCityActivity target;

  @UiThread
  public ChooseCityActivity_ViewBinding(ChooseCityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseCityActivity_ViewBinding(ChooseCityActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the view is missing or has another type, and the quoted
    // field description goes into that error message.
    target.rcv_pro = Utils.findRequiredViewAsType(source, R.id.rcv_pro, "field 'rcv_pro'", RecyclerView.class);
    target.rcv_city = Utils.findRequiredViewAsType(source, R.id.rcv_city, "field 'rcv_city'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseCityActivity target = this.target;
    // The target is cleared on the first unbind, so a second call throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcv_pro = null;
    target.rcv_city = null;
  }
}
