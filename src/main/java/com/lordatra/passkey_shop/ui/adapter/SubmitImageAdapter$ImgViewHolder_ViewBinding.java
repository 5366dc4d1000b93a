/*
 * Connects the ImgViewHolder's sdv field to the item view's view with id sdv, through
 * ButterKnife's required lookup, and clears the field on unbind.
 */
package com.lordatra.passkey_shop.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordatra.passkey_shop.R;

public class SubmitImageAdapter$ImgViewHolder_ViewBinding implements Unbinder {
  private SubmitImageAdapter.ImgViewHolder target;

  @UiThread
  public SubmitImageAdapter$ImgViewHolder_ViewBinding(SubmitImageAdapter.ImgViewHolder target,
      View source) {
    this.target = target;

    target.sdv = Utils.findRequiredViewAsType(source, R.id.sdv, "field 'sdv'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubmitImageAdapter.ImgViewHolder target = this.target;
    // Unbind is allowed once: the first call nulls target, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sdv = null;
  }
}
