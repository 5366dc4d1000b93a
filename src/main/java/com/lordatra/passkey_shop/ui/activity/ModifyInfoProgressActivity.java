/*
 * Shows the review-status screen, and the isModify extra decides whether leaving it opens
 * MainActivity first.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.ui.MainActivity;
import com.lordatra.passkey_shop.ui.base.BaseActivity;

public class ModifyInfoProgressActivity extends BaseActivity {
    boolean isModify;
    @BindView(R.id.tv_notice)
    TextView tv_notice;

    @Override
    public int getContentViewId() {
        return R.layout.activity_modify_info_progress;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("认证审核");
        // Defaults to true, so an intent without the extra is treated as a modification.
        isModify = getIntent().getBooleanExtra("isModify", true);
    }

    @Override
    public void onBackPressed() {
        // When the extra was false, MainActivity is started before this screen closes.
        if (!isModify)
            gotoActivity(MainActivity.class);
        super.onBackPressed();
    }
}
