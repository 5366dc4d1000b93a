/*
 * Binds ImageShowFragment's photoView field to the PhotoView with id phoneView inside a given root
 * view, and clears that field again on unbind.
 */
package com.lordatra.passkey_shop.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordatra.passkey_shop.R;

import uk.co.senab.photoview.PhotoView;

public class ImageShowFragment_ViewBinding implements Unbinder {
  private ImageShowFragment target;

  @UiThread
  public ImageShowFragment_ViewBinding(ImageShowFragment target, View source) {
    this.target = target;

    target.photoView = Utils.findRequiredViewAsType(source, R.id.phoneView, "field 'photoView'", PhotoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageShowFragment target = this.target;
    // The target is nulled on the first unbind, so a second unbind throws instead of silently
    // doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.photoView = null;
  }
}
