/*
 * Binds the DynamicImgViewHolder's sdv field to the view with id sdv inside the item view, and
 * clears it again on unbind. The lookup goes through ButterKnife's required-view helper, which
 * fails if that view is missing or is not a SimpleDraweeView.
 */
package com.lordatra.passkey_shop.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordatra.passkey_shop.R;

public class DynamicImageAdapter$DynamicImgViewHolder_ViewBinding implements Unbinder {
  private DynamicImageAdapter.DynamicImgViewHolder target;

  @UiThread
  public DynamicImageAdapter$DynamicImgViewHolder_ViewBinding(
      DynamicImageAdapter.DynamicImgViewHolder target, View source) {
    this.target = target;

    target.sdv = Utils.findRequiredViewAsType(source, R.id.sdv, "field 'sdv'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicImageAdapter.DynamicImgViewHolder target = this.target;
    // Because target was set to null on the first unbind, any later unbind fails here instead of
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sdv = null;
  }
}
