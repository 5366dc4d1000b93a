/*
 * Binds and clears the ten view fields of an ActivityHistoryViewHolder. The constructor looks up
 * each field by id in the item view and stores it on the holder. findRequiredViewAsType also
 * checks the view's class, while img_out_time, rl_header, view_bottom and tv_delete are kept as
 * plain View. unbind nulls every field, and a second call throws IllegalStateException.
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

public class ActivityHistoryAdapter$ActivityHistoryViewHolder_ViewBinding implements Unbinder {
  private ActivityHistoryAdapter.ActivityHistoryViewHolder target;

  @UiThread
  public ActivityHistoryAdapter$ActivityHistoryViewHolder_ViewBinding(
      ActivityHistoryAdapter.ActivityHistoryViewHolder target, View source) {
    this.target = target;

    // A lookup fails with an exception naming the field when its id is missing from the item
    // layout, so the layout and the holder's fields must stay in step.
    target.img_type = Utils.findRequiredViewAsType(source, R.id.img_type, "field 'img_type'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_detail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'tv_detail'", TextView.class);
    target.tv_limit = Utils.findRequiredViewAsType(source, R.id.tv_limit, "field 'tv_limit'", TextView.class);
    target.img_out_time = Utils.findRequiredView(source, R.id.img_out_time, "field 'img_out_time'");
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    target.rl_header = Utils.findRequiredView(source, R.id.rl_header, "field 'rl_header'");
    target.tv_validDate = Utils.findRequiredViewAsType(source, R.id.tv_validDate, "field 'tv_validDate'", TextView.class);
    target.view_bottom = Utils.findRequiredView(source, R.id.view_bottom, "field 'view_bottom'");
    target.tv_delete = Utils.findRequiredView(source, R.id.tv_delete, "field 'tv_delete'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityHistoryAdapter.ActivityHistoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind hit the check above.
    this.target = null;

    target.img_type = null;
    target.tv_title = null;
    target.tv_detail = null;
    target.tv_limit = null;
    target.img_out_time = null;
    target.tv_desc = null;
    target.rl_header = null;
    target.tv_validDate = null;
    target.view_bottom = null;
    target.tv_delete = null;
  }
}
