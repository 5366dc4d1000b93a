/*
 * Connects the views of one discount row to a DiscountViewHolder and later detaches them. The
 * holder serves two layouts, so only the icon, title, intro and time views are required. The type
 * label, delete button, header, valid-date, detail and bottom views are looked up optionally and
 * stay null when the inflated layout lacks them. unbind releases all ten fields and may be called
 * only once.
 */
package com.lordatra.passkey_shop.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordatra.passkey_shop.R;

public class DiscountAddAdapter$DiscountViewHolder_ViewBinding implements Unbinder {
    private DiscountAddAdapter.DiscountViewHolder target;

    @UiThread
    public DiscountAddAdapter$DiscountViewHolder_ViewBinding(DiscountAddAdapter.DiscountViewHolder target, View source) {
        this.target = target;

        // An optional lookup gives null instead of throwing when the id is absent from the
        // inflated layout.
        target.tv_type = Utils.findOptionalViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
        target.sdv_icon = Utils.findRequiredViewAsType(source, R.id.sdv_icon, "field 'sdv_icon'", SimpleDraweeView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_intro = Utils.findRequiredViewAsType(source, R.id.tv_intro, "field 'tv_intro'", TextView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.img_delete = Utils.findOptionalViewAsType(source, R.id.img_delete, "field 'img_delete'", ImageView.class);
        // Plain View fields need no cast, so findViewById is used directly; it also returns null
        // when the id is absent.
        target.rl_header = source.findViewById(R.id.rl_header);
        target.tv_validDate = Utils.findOptionalViewAsType(source, R.id.tv_validDate, "field 'tv_validDate'", TextView.class);
        target.tv_detail = Utils.findOptionalViewAsType(source, R.id.tv_detail, "field 'tv_detail'", TextView.class);
        target.view_bottom = source.findViewById(R.id.view_bottom);
    }

    @Override
    @CallSuper
    public void unbind() {
        DiscountAddAdapter.DiscountViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The holder reference is cleared before the fields, so a second unbind hits the null
        // check above and throws.
        this.target = null;

        target.tv_type = null;
        target.sdv_icon = null;
        target.tv_title = null;
        target.tv_intro = null;
        target.tv_time = null;
        target.img_delete = null;
        target.rl_header = null;
        target.tv_validDate = null;
        target.tv_detail = null;
        target.view_bottom = null;
    }
}
