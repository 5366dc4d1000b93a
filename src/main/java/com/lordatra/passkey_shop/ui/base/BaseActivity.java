/*
 * Gives each screen activity a shared setup. Subclasses supply a layout id, and onCreate inflates
 * it, binds ButterKnife fields, tints the status bar and wires an optional back button to
 * onBackPressed. The title-bar helpers look up fixed view ids and do nothing when a layout lacks
 * them. Login state is read from the app-wide user held on MApplication. That user is written into
 * the saved-state bundle and read back on restore, so it survives activity recreation.
 */
package com.lordatra.passkey_shop.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lordatra.passkey_shop.MApplication;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.model.UserBean;
import com.lordatra.passkey_shop.utils.StatusBarUtils;

/**
 * Implements OnClickListener so that the activity itself receives the back image's clicks.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView imgBack;

    public abstract int getContentViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind and findViewById, because both search the
        // inflated views.
        setContentView(getContentViewId());
        ButterKnife.bind(this);
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.grey_fa), true);
        // Layouts without a title-bar back image get null here, and no listener is attached.
        imgBack = findViewById(R.id.img_title_bar_back);
        if (imgBack != null) {
            imgBack.setOnClickListener(this);
        }
    }


    /**
     * Writes only to the title-bar text view; this String overload does not set the activity's own
     * window title.
     */
    public void setTitle(String title) {
        // set the title for the title bar
        TextView tvTitle = findViewById(R.id.tv_title_bar_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    @Override
    public void setTitle(int resId) {
        // set the title for the title bar
        TextView tvTitle = findViewById(R.id.tv_title_bar_title);
        if (tvTitle != null) {
            tvTitle.setText(resId);
        }
    }

    public boolean hasLogin() {
        // Login is app-wide: every screen reads the same user object, and null means logged out.
        return MApplication.mApplication.mUserBean != null;
    }

    public UserBean getUserBean() {
        return MApplication.mApplication.mUserBean;
    }


    @Override
    public void onClick(View v) {
        // Only the back image id is handled; any other view that uses this activity as its
        // listener is ignored unless a subclass overrides this method.
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                this.onBackPressed();
                break;
        }
    }

    /**
     * 加载右上角按钮
     */
    public void setTopRightBtn(int btnImgResId, View.OnClickListener onClickListener) {
        ImageView img = findViewById(R.id.img_title_bar_right_1);
        if (img != null) {
            img.setImageResource(btnImgResId);
            img.setVisibility(View.VISIBLE);
            // A null listener leaves whatever listener the image already had.
            if (onClickListener != null) {
                img.setOnClickListener(onClickListener);
            }
        }
    }

    public void hideTopRightBtn() {
        ImageView img = findViewById(R.id.img_title_bar_right_1);
        if (img != null) {
            img.setVisibility(View.GONE);
        }
    }

    /**
     * 加载右上角文字
     */
    public void setTopRightText(String text, View.OnClickListener onClickListener) {
        TextView textView = findViewById(R.id.tv_title_bar_right_1);
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
            if (onClickListener != null) {
                textView.setOnClickListener(onClickListener);
            }
        }
    }

    public void gotoActivity(Class cls) {
        Intent intent = new Intent();
        intent.setClass(BaseActivity.this, cls);
        startActivity(intent);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (hasLogin()) {
            // putSerializable requires UserBean to be Serializable, and the whole user object is
            // stored in the bundle.
            outState.putSerializable("user", MApplication.mApplication.mUserBean);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only a bundle saved while logged in puts the user back; one without a "user" key leaves
        // the app-wide user as it is.
        if (savedInstanceState != null && savedInstanceState.containsKey("user")) {
            MApplication.mApplication.mUserBean = (UserBean) savedInstanceState.getSerializable("user");
        }
    }
}
