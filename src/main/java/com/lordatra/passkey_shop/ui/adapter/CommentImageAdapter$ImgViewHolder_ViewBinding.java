/*
 * Binds the single SimpleDraweeView field of a CommentImageAdapter.ImgViewHolder by id and nulls
 * it again in unbind. A second unbind throws IllegalStateException.
 */
package com.lordatra.passkey_shop.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordatra.passkey_shop.R;

public class CommentImageAdapter$ImgViewHolder_ViewBinding implements Unbinder {
  private CommentImageAdapter.ImgViewHolder target;

  @UiThread
  public CommentImageAdapter$ImgViewHolder_ViewBinding(CommentImageAdapter.ImgViewHolder target,
      View source) {
    this.target = target;

    // An exception naming the field is thrown if the row has no sdv or it is not a
    // SimpleDraweeView.
    target.sdv = Utils.findRequiredViewAsType(source, R.id.sdv, "field 'sdv'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentImageAdapter.ImgViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail the check above.
    this.target = null;

    target.sdv = null;
  }
}
