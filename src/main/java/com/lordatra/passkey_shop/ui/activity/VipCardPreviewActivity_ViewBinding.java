/*
 * Binds five views of VipCardPreviewActivity by id into its fields and clears them again. The
 * one-argument constructor searches the window's decor view. unbind nulls the stored target before
 * clearing the fields, so a second call finds null and throws IllegalStateException.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordatra.passkey_shop.R;

public class VipCardPreviewActivity_ViewBinding implements Unbinder
{
	private VipCardPreviewActivity target;

	@UiThread public VipCardPreviewActivity_ViewBinding(VipCardPreviewActivity target)
	{
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public VipCardPreviewActivity_ViewBinding(VipCardPreviewActivity target, View source)
	{
		this.target = target;

		// findRequiredViewAsType fails when the id is absent or the view has another type, and
		// uses the quoted field name in its message.
		target.fl_bg = Utils.findRequiredViewAsType(source, R.id.fl_bg, "field 'fl_bg'", FrameLayout.class);
		target.img_bg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'img_bg'", ImageView.class);
		target.sdv_header = Utils.findRequiredViewAsType(source, R.id.sdv_header, "field 'sdv_header'", SimpleDraweeView.class);
		target.tv_shopName = Utils.findRequiredViewAsType(source, R.id.tv_shopName, "field 'tv_shopName'", TextView.class);
		target.tv_vipID = Utils.findRequiredViewAsType(source, R.id.tv_vipID, "field 'tv_vipID'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind()
	{
		VipCardPreviewActivity target = this.target;
		if(target == null) throw new IllegalStateException("Bindings already cleared.");
		// Clearing the target first is what makes a repeated unbind fail rather than silently run
		// again.
		this.target = null;

		target.fl_bg = null;
		target.img_bg = null;
		target.sdv_header = null;
		target.tv_shopName = null;
		target.tv_vipID = null;
	}
}
