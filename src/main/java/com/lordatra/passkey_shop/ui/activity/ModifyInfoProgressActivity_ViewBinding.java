/*
 * Butter Knife binding that finds tv_notice in a root view and assigns it to the activity's field.
 * unbind clears the field and rejects a second call.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordatra.passkey_shop.R;

public class ModifyInfoProgressActivity_ViewBinding implements Unbinder {
  private ModifyInfoProgressActivity target;

  @UiThread
  public ModifyInfoProgressActivity_ViewBinding(ModifyInfoProgressActivity target) {
    // Uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyInfoProgressActivity_ViewBinding(ModifyInfoProgressActivity target, View source) {
    this.target = target;

    // Throws if the id is absent or not a TextView, naming the field in the message.
    target.tv_notice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tv_notice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyInfoProgressActivity target = this.target;
    // target is nulled below, so a repeated unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_notice = null;
  }
}
