/*
 * Hosts the bill screen: a month label, a month picker and four tabbed bill lists in a ViewPager.
 * initView builds the child fragments with type arguments 1 to 4, sets the tab titles, builds the
 * picker and subscribes to login events. monthStr is state shared with the children, which read it
 * through getMonthStr whenever they load a page. Picking a month updates it and calls refreshAll,
 * and a login event calls refreshAll too, so every list reloads for the current month.
 */
package com.lordatra.passkey_shop.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.model.UserBean;
import com.lordatra.passkey_shop.ui.adapter.FragmentViewPagerAdapter;
import com.lordatra.passkey_shop.ui.base.BaseFragment;
import com.lordatra.passkey_shop.utils.RxBusUtils;
import com.lordatra.passkey_shop.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import rx.functions.Action1;

public class BillFragment extends BaseFragment{

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.tv_month)
    TextView tv_month;
    private ArrayList<BaseFragment> mFragmentList = new ArrayList<>();
    FragmentViewPagerAdapter fragmentPagerAdapter;
    private BillAllFragment billAllFragment ,billNotOutFragment ,billOutFragment ;
    private BillJieSuanFragment billFinishedFragment;
    private TimePickerView timePickerView;
    private int[] tabIcons={R.mipmap.icon_bill_status_ping_s,R.mipmap.icon_bill_status_wei_s,R.mipmap.icon_bill_status_yi_s,R.mipmap.icon_bill_status_jie_s};
    /**
     * Holds the selected month as "yyyy-MM"; it stays empty until initView sets the current month.
     */
    private String monthStr="";
    public  String  getMonthStr(){
        return monthStr;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_gathering;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // The label swaps the hyphen for 年 and appends 月, so it keeps a two-digit month, while
        // picker selections use the pattern yyyy年M月 without the leading zero.
        monthStr=StringUtils.getTimeByDate(Calendar.getInstance().getTime(),"yyyy-MM");
        tv_month.setText(monthStr.replace("-","年")+"月");
        Bundle bundle1 = new Bundle();
        bundle1.putInt("type",1);
        Bundle bundle2 = new Bundle();
        bundle2.putInt("type",2);
        Bundle bundle3 = new Bundle();
        bundle3.putInt("type",3);
        Bundle bundle4 = new Bundle();
        bundle4.putInt("type",4);
        // The first three tabs share BillAllFragment and differ only in their type argument; the
        // fourth is the settlement subclass.
        billAllFragment=new BillAllFragment();
        billNotOutFragment= new BillAllFragment();
        billOutFragment = new BillAllFragment();
        billFinishedFragment= new BillJieSuanFragment();
        billAllFragment.setArguments(bundle1);
        billNotOutFragment.setArguments(bundle2);
        billOutFragment.setArguments(bundle3);
        billFinishedFragment.setArguments(bundle4);
        mFragmentList.add(billAllFragment);
        mFragmentList.add(billNotOutFragment);
        mFragmentList.add(billOutFragment);
        mFragmentList.add(billFinishedFragment);

        fragmentPagerAdapter = new FragmentViewPagerAdapter(getContext(), getChildFragmentManager(), mFragmentList);
        ArrayList<String> tabTitles=new ArrayList<>();
        tabTitles.add("全部账单");tabTitles.add("未出账单");tabTitles.add("已出账单");tabTitles.add("结算账单");
        fragmentPagerAdapter.setTitleList(tabTitles);
        tabs.addTab(tabs.newTab().setText(tabTitles.get(0)));
        tabs.addTab(tabs.newTab().setText(tabTitles.get(1)));
        tabs.addTab(tabs.newTab().setText(tabTitles.get(2)));
        tabs.addTab(tabs.newTab().setText(tabTitles.get(3)));
        viewPager.setAdapter(fragmentPagerAdapter);
        // A limit of 4 covers all four pages, so once created their views are retained when the
        // user switches tabs, and refreshAll can reach lists that are off screen.
        viewPager.setOffscreenPageLimit(4);
        tabs.setupWithViewPager(viewPager);

        //时间选择器
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 here is January; the range ends on the last day of
        // the current month, so no later month can be picked.
        startDate.set(2010,0,1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(Calendar.DAY_OF_MONTH,endDate.getActualMaximum(Calendar.DAY_OF_MONTH));
        timePickerView = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                monthStr=StringUtils.getTimeByDate(date,"yyyy-MM");
                tv_month.setText(StringUtils.getTimeByDate(date,"yyyy年M月"));
                refreshAll();
            }
        }).setType(new boolean[]{true, true, false,false,false,false})
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(Calendar. getInstance())
                .setRangDate(startDate,endDate)
                .setBackgroundId(0xFFFFFF)
                .setDecorView(null)
                .build();

        // A login event reloads every tab so the lists match the new user.
        RxBusUtils.subUserLogin(this, new Action1<UserBean>() {
            @Override
            public void call(UserBean userBean) {
                refreshAll();
            }
        });

    }

    private void refreshAll() {
        // Each entry is cast to BillAllFragment; the settlement tab passes the cast because
        // BillJieSuanFragment extends it and overrides refresh.
        for (Fragment fragment:mFragmentList){
            if (fragment!=null){
                ((BillAllFragment)fragment).refresh();
            }
        }
    }

    @OnClick({R.id.ib_menu,R.id.img_date})
    void onclcik(View view){
        switch (view.getId()){
            case R.id.ib_menu:
                toggleMenu();
                break;
            case R.id.img_date:
                // The picker opens only when the current page index differs from the child count
                // minus one; with four page views attached, that excludes index 3, the settlement
                // tab.
                if(viewPager.getCurrentItem()!=viewPager.getChildCount()-1) timePickerView.show();
                break;
            default:
                break;
        }
    }

}
