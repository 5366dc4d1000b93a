/*
 * Wires the activity's view fields to its layout and clears them again. The constructors look up
 * each of the seven views by id under the given root, using ButterKnife's required-view lookup,
 * which throws if a view is missing or has the wrong type, and assign it to the target's field.
 * unbind may run only once: it drops the target reference and nulls every bound field.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordatra.passkey_shop.R;

public class RegisterLicenceActivity_ViewBinding implements Unbinder {
  private RegisterLicenceActivity target;

  @UiThread
  public RegisterLicenceActivity_ViewBinding(RegisterLicenceActivity target) {
    // Without an explicit root, the activity window's decor view is searched, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterLicenceActivity_ViewBinding(RegisterLicenceActivity target, View source) {
    this.target = target;

    target.et_licenseName = Utils.findRequiredViewAsType(source, R.id.et_licenseName, "field 'et_licenseName'", EditText.class);
    target.et_licenseId = Utils.findRequiredViewAsType(source, R.id.et_licenseId, "field 'et_licenseId'", EditText.class);
    target.et_manager = Utils.findRequiredViewAsType(source, R.id.et_manager, "field 'et_manager'", EditText.class);
    target.et_managerID = Utils.findRequiredViewAsType(source, R.id.et_managerID, "field 'et_managerID'", EditText.class);
    target.rcv_license = Utils.findRequiredViewAsType(source, R.id.rcv_license, "field 'rcv_license'", RecyclerView.class);
    target.rcv_manager = Utils.findRequiredViewAsType(source, R.id.rcv_manager, "field 'rcv_manager'", RecyclerView.class);
    target.switch_sex = Utils.findRequiredViewAsType(source, R.id.switch_sex, "field 'switch_sex'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterLicenceActivity target = this.target;
    // A second call throws because the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_licenseName = null;
    target.et_licenseId = null;
    target.et_manager = null;
    target.et_managerID = null;
    target.rcv_license = null;
    target.rcv_manager = null;
    target.switch_sex = null;
  }
}
