/*
 * Main screen after start-up. onCreate first loads the location data. It then builds the pages at
 * once, sends the user to the login screen, or tries an automatic login. That login either builds
 * the pages, resumes an unfinished registration or falls back to the login screen. The pages, the
 * drawer's shop info and the update check exist only once initViews has run. Login results close
 * this screen, and add-dynamic results are passed on to the dynamic page. The Drawer helper lets
 * pages open and close the left drawer.
 */
package com.lordatra.passkey_shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.widget.Toast;

import butterknife.BindView;

import com.lordatra.passkey_shop.Conf;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.db.LocationDao;
import com.lordatra.passkey_shop.ui.activity.LoginActivity;
import com.lordatra.passkey_shop.ui.activity.LoginLogic;
import com.lordatra.passkey_shop.ui.activity.RegisterBankCardActivity;
import com.lordatra.passkey_shop.ui.activity.RegisterLicenceActivity;
import com.lordatra.passkey_shop.ui.activity.RegisterShopInfoActivity;
import com.lordatra.passkey_shop.ui.adapter.FragmentViewPagerAdapter2;
import com.lordatra.passkey_shop.ui.base.BaseActivity;
import com.lordatra.passkey_shop.ui.fragment.BillFragment;
import com.lordatra.passkey_shop.ui.fragment.DynamicFragment;
import com.lordatra.passkey_shop.ui.fragment.UserFragment;
import com.lordatra.passkey_shop.ui.fragment.VipFragment;
import com.lordatra.passkey_shop.utils.CheckUpdateUtils;
import com.lordatra.passkey_shop.utils.CommonCallback;
import com.lordatra.passkey_shop.utils.SPUtils;
import com.lordatra.passkey_shop.widgets.DialogProgress;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 首页：动态、账单、会员三个页签，左侧抽屉为店铺信息和菜单。
 * The pages need a logged-in shop, so they are created only after a login.
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.vp_main)
    ViewPager viewPager;
    @BindView(R.id.tab_main)
    TabLayout tabLayout;

    /**
     * One Drawer per activity; it reads this activity's drawerLayout, so it works only after the
     * views are bound.
     */
    private Drawer drawer = new Drawer();
    /**
     * Stays null until initViews runs; refreshUserInfo and the REQUEST_ADD_DYNAMIC result both
     * need it set.
     */
    private DynamicFragment dynamicFragment;
    private UserFragment userFragment;

    @Override
    public int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化省市区数据
        new LocationDao(this).initProCityArea(this);

        // Three branches: an existing login builds the pages, no saved login param goes to the
        // login screen, and otherwise the auto-login decides.
        if (hasLogin()) {
            initViews();
        } else if (TextUtils.isEmpty(SPUtils.get(this, Conf.SPKeys.KEY_LOGINPARAM, "").toString())) {
            // autoLogin does not call back when no login is saved.
            gotoLogin();
        } else {
            // The progress dialog covers the auto-login and is dismissed in every callback.
            DialogProgress.show(this);
            LoginLogic.autoLogin(new CommonCallback() {
                @Override
                public void succeed(Object obj) {
                    DialogProgress.dismiss();
                    // An unfinished registration resumes at its next step, as after a login.
                    Class step = TextUtils.isEmpty(getUserBean().shopName) ? RegisterShopInfoActivity.class
                            : TextUtils.isEmpty(getUserBean().businessLicenseNo) ? RegisterLicenceActivity.class
                            : TextUtils.isEmpty(getUserBean().bankCard) ? RegisterBankCardActivity.class : null;
                    // Example: a shop with a name but no business licence number gets
                    // RegisterLicenceActivity. One with a name, licence number and bank card gets
                    // null and the pages.
                    if (step == null) {
                        initViews();
                    } else {
                        gotoActivity(step);
                        // Finishing removes this screen, so backing out of the registration step
                        // does not return to an empty main screen.
                        finish();
                    }
                }

                @Override
                public void failed(Object obj) {
                    DialogProgress.dismiss();
                    // The failure object's text is shown as the message.
                    Toast.makeText(MainActivity.this, obj.toString(), Toast.LENGTH_SHORT).show();
                    gotoLogin();
                }

                @Override
                public void error(Object obj) {
                    DialogProgress.dismiss();
                    // Network errors show a fixed message instead of the returned object.
                    Toast.makeText(MainActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    gotoLogin();
                }
            });
        }
    }

    private void initViews() {
        dynamicFragment = new DynamicFragment();
        userFragment = new UserFragment();

        // Page order here must match the titles below: dynamic, bill, VIP.
        FragmentViewPagerAdapter2 adapter = new FragmentViewPagerAdapter2(this, getSupportFragmentManager(),
                new Fragment[]{dynamicFragment, new BillFragment(), new VipFragment()});
        adapter.setTitleList(new ArrayList<>(Arrays.asList("动态", "账单", "会员")));
        // With a limit of 2, all three pages stay alive whichever one is shown, so switching tabs
        // does not recreate them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // The shop info page lives in the drawer container, not in the pager.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_drawer, userFragment).commit();

        //检查更新
        new CheckUpdateUtils(this).getUpdateInfo();
    }

    private void gotoLogin() {
        // Started for result, so the login screen's answer comes back as REQUEST_LOGIN_OUT.
        startActivityForResult(new Intent(this, LoginActivity.class), Conf.REQUEST_LOGIN_OUT);
    }

    public Drawer getDrawer() {
        return drawer;
    }

    /**
     * 刷新侧边栏的店铺信息
     */
    public void refreshUserInfo() {
        // UserFragment redraws the shop info whenever it is shown again.
        userFragment.onHiddenChanged(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored.
        switch (requestCode) {
            case Conf.REQUEST_LOGIN_OUT:
                // After a login the login screen opens a new MainActivity; when the user leaves
                // it, it answers Conf.REQUEST_LOGIN_OUT. Either way this one closes.
                finish();
                break;
            case Conf.REQUEST_ADD_DYNAMIC:
                // Handed on by hand so the dynamic page can handle the result of its add screen.
                // This needs initViews to have run.
                dynamicFragment.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * The left drawer, opened and closed by the pages' menu buttons.
     */
    public class Drawer {
        /**
         * START is the left edge in left-to-right layouts.
         */
        public boolean isDrawerOpen() {
            return drawerLayout.isDrawerOpen(GravityCompat.START);
        }

        public void openDrawer() {
            drawerLayout.openDrawer(GravityCompat.START);
        }

        public void closeDrawer() {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }
}
