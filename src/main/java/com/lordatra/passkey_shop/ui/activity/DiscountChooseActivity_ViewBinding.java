/*
 * Connects DiscountChooseActivity to its layout. The constructor looks up each annotated view by
 * id, stores it in the activity's fields and attaches click listeners to the four rows that call
 * onclick. unbind reverses this. It clears the fields and listeners, and it may run only once per
 * binding.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordatra.passkey_shop.R;

public class DiscountChooseActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private DiscountChooseActivity target;

  /**
   * These four row views are kept only so unbind can remove their listeners.
   */
  private View viewRvPayForCount;
  private View viewRvDiscount;
  private View viewRvDiscountCoupon;
  private View viewRvCoupon;

  @UiThread
  public DiscountChooseActivity_ViewBinding(DiscountChooseActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set on the activity
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DiscountChooseActivity_ViewBinding(final DiscountChooseActivity target, View source) {
    this.target = target;

    View view;
    // The "required" lookups fail with the quoted field name if the id is missing or the view has
    // another type.
    target.img_1 = Utils.findRequiredViewAsType(source, R.id.img_1, "field 'img_1'", ImageView.class);
    target.img_2 = Utils.findRequiredViewAsType(source, R.id.img_2, "field 'img_2'", ImageView.class);
    target.img_3 = Utils.findRequiredViewAsType(source, R.id.img_3, "field 'img_3'", ImageView.class);
    target.img_4 = Utils.findRequiredViewAsType(source, R.id.img_4, "field 'img_4'", ImageView.class);
    target.tv_title1 = Utils.findRequiredViewAsType(source, R.id.tv_title1, "field 'tv_title1'", TextView.class);
    target.tv_title2 = Utils.findRequiredViewAsType(source, R.id.tv_title2, "field 'tv_title2'", TextView.class);
    target.tv_title3 = Utils.findRequiredViewAsType(source, R.id.tv_title3, "field 'tv_title3'", TextView.class);
    target.tv_title4 = Utils.findRequiredViewAsType(source, R.id.tv_title4, "field 'tv_title4'", TextView.class);
    target.tv_intro1 = Utils.findRequiredViewAsType(source, R.id.tv_intro1, "field 'tv_intro1'", TextView.class);
    target.tv_intro2 = Utils.findRequiredViewAsType(source, R.id.tv_intro2, "field 'tv_intro2'", TextView.class);
    target.tv_intro3 = Utils.findRequiredViewAsType(source, R.id.tv_intro3, "field 'tv_intro3'", TextView.class);
    target.tv_intro4 = Utils.findRequiredViewAsType(source, R.id.tv_intro4, "field 'tv_intro4'", TextView.class);
    target.img_right1 = Utils.findRequiredViewAsType(source, R.id.img_right1, "field 'img_right1'", ImageView.class);
    target.img_right2 = Utils.findRequiredViewAsType(source, R.id.img_right2, "field 'img_right2'", ImageView.class);
    target.img_right3 = Utils.findRequiredViewAsType(source, R.id.img_right3, "field 'img_right3'", ImageView.class);
    target.img_right4 = Utils.findRequiredViewAsType(source, R.id.img_right4, "field 'img_right4'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rv_pay_for_count, "method 'onclick'");
    viewRvPayForCount = view;
    // A debouncing listener ignores a repeated tap that comes before it re-enables, so a double
    // tap does not open the form twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rv_discount, "method 'onclick'");
    viewRvDiscount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rv_discount_coupon, "method 'onclick'");
    viewRvDiscountCoupon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rv_coupon, "method 'onclick'");
    viewRvCoupon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscountChooseActivity target = this.target;
    // Reading the target into a local variable and then nulling the field makes any later unbind
    // call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_1 = null;
    target.img_2 = null;
    target.img_3 = null;
    target.img_4 = null;
    target.tv_title1 = null;
    target.tv_title2 = null;
    target.tv_title3 = null;
    target.tv_title4 = null;
    target.tv_intro1 = null;
    target.tv_intro2 = null;
    target.tv_intro3 = null;
    target.tv_intro4 = null;
    target.img_right1 = null;
    target.img_right2 = null;
    target.img_right3 = null;
    target.img_right4 = null;

    // Listeners are removed before the references are dropped, so the rows no longer call into the
    // activity.
    viewRvPayForCount.setOnClickListener(null);
    viewRvPayForCount = null;
    viewRvDiscount.setOnClickListener(null);
    viewRvDiscount = null;
    viewRvDiscountCoupon.setOnClickListener(null);
    viewRvDiscountCoupon = null;
    viewRvCoupon.setOnClickListener(null);
    viewRvCoupon = null;
  }
}
