/*
 * Shows two pages of coupon history in a swipeable pager with matching tabs. Two
 * CouponHistoryFragment instances differ only by their "type" argument. They are handed to a
 * FragmentViewPagerAdapter together with a title list, and the TabLayout is then tied to the
 * ViewPager.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.ui.adapter.FragmentViewPagerAdapter;
import com.lordatra.passkey_shop.ui.base.BaseActivity;
import com.lordatra.passkey_shop.ui.base.BaseFragment;
import com.lordatra.passkey_shop.ui.fragment.CouponHistoryFragment;

import java.util.ArrayList;

public class CouponHistoryActivity extends BaseActivity {


    /**
     * Page order in this list decides which fragment sits at pager position 0 and 1, and it must
     * match the order of the title list.
     */
    private ArrayList<BaseFragment> mFragmentList=new ArrayList<>();
    private FragmentViewPagerAdapter fragmentPagerAdapter;
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    private CouponHistoryFragment gotFragment;
    private CouponHistoryFragment usedFragment;


    @Override public int getContentViewId() {
        return R.layout.activity_coupon_history;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("券单交易");
        initViews();
    }

    private void initViews() {

        // Each fragment reads its "type" argument to tell the two lists apart: 0 for the first
        // tab, 1 for the second.
        Bundle bundle1 = new Bundle();
        bundle1.putInt("type", 0);
        Bundle bundle2 = new Bundle();
        bundle2.putInt("type", 1);
        gotFragment = new CouponHistoryFragment();
        usedFragment = new CouponHistoryFragment();
        gotFragment.setArguments(bundle1);
        usedFragment.setArguments(bundle2);
        mFragmentList.add(gotFragment);
        mFragmentList.add(usedFragment);


        fragmentPagerAdapter = new FragmentViewPagerAdapter(this,
                getSupportFragmentManager(), mFragmentList);
        ArrayList<String> tabTitles = new ArrayList<>();
        tabTitles.add("已领券单");
        tabTitles.add("已用券单");
        // Titles are given to the adapter as well as to the tabs, so they follow the same index
        // order as mFragmentList.
        fragmentPagerAdapter.setTitleList(tabTitles);
        tabs.addTab(tabs.newTab().setText(tabTitles.get(0)));
        tabs.addTab(tabs.newTab().setText(tabTitles.get(1)));
        viewPager.setAdapter(fragmentPagerAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive while the user swipes, so
        // neither page is rebuilt on return.
        viewPager.setOffscreenPageLimit(2);

        // Called last so the tabs and pager track each other's selection once the adapter is set.
        tabs.setupWithViewPager(viewPager);

    }
}
