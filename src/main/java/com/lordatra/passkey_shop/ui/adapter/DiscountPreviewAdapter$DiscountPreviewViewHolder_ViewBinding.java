/*
 * Connects the six views of one discount-preview row to a DiscountPreviewViewHolder and later
 * detaches them. Every view is required, so a layout missing any of these ids fails in the
 * constructor rather than leaving a null field. unbind nulls the holder reference and each field,
 * and throws if called a second time.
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

public class DiscountPreviewAdapter$DiscountPreviewViewHolder_ViewBinding implements Unbinder {
    private DiscountPreviewAdapter.DiscountPreviewViewHolder target;

    @UiThread
    public DiscountPreviewAdapter$DiscountPreviewViewHolder_ViewBinding(DiscountPreviewAdapter.DiscountPreviewViewHolder target, View source) {
        this.target = target;

        target.img_type = Utils.findRequiredViewAsType(source, R.id.img_type, "field 'img_type'", ImageView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_detail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'tv_detail'", TextView.class);
        target.tv_limit = Utils.findRequiredViewAsType(source, R.id.tv_limit, "field 'tv_limit'", TextView.class);
        target.tv_pay = Utils.findRequiredViewAsType(source, R.id.tv_pay, "field 'tv_pay'", TextView.class);
        target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DiscountPreviewAdapter.DiscountPreviewViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference first is what makes a repeated unbind trip the check above.
        this.target = null;

        target.img_type = null;
        target.tv_title = null;
        target.tv_detail = null;
        target.tv_limit = null;
        target.tv_pay = null;
        target.tv_desc = null;
    }
}
