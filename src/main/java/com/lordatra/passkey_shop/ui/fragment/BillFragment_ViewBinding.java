/*
 * Binds BillFragment's views and click handlers to a layout and releases them again. The
 * constructor looks up the pager, the tabs and the month label into the fragment's fields, and
 * attaches listeners so that taps on ib_menu and on img_date both reach onclcik. The two view
 * fields are kept only so unbind can detach those listeners; unbind clears every reference and may
 * run only once.
 */
package com.lordatra.passkey_shop.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordatra.passkey_shop.R;

public class BillFragment_ViewBinding implements Unbinder {
    private BillFragment target;

    private View view2131689860;
    private View view2131689863;

    @UiThread
    public BillFragment_ViewBinding(final BillFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup fails when the layout lacks the id; the quoted text names the field or
        // method in that failure message.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
        target.tv_month = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tv_month'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ib_menu, "method 'onclcik'");
        view2131689860 = view;
        // ButterKnife's debouncing listener wraps the handler, so both ids share the one onclcik
        // method, which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onclcik(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_date, "method 'onclcik'");
        view2131689863 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onclcik(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BillFragment target = this.target;
        // Clearing target first makes a second unbind throw instead of running on fields that were
        // already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.tabs = null;
        target.tv_month = null;

        view2131689860.setOnClickListener(null);
        view2131689860 = null;
        view2131689863.setOnClickListener(null);
        view2131689863 = null;
    }
}
