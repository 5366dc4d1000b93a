/*
 * Shows one post in three swipeable tabs: detail, comment list and like list. Each tab is a
 * fragment given the post's dynamicId from the launching intent. A RESULT_OK return for
 * Conf.REQUEST_ADD_DYNAMIC reloads the comment tab, and the activity drops its RxBus subscriptions
 * when it is destroyed.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.lordatra.passkey_shop.Conf;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.ui.adapter.FragmentViewPagerAdapter;
import com.lordatra.passkey_shop.ui.base.BaseActivity;
import com.lordatra.passkey_shop.ui.base.BaseFragment;
import com.lordatra.passkey_shop.ui.fragment.DynamicCommentFragment;
import com.lordatra.passkey_shop.ui.fragment.DynamicDetailFragment;
import com.lordatra.passkey_shop.ui.fragment.DynamicPraiseFragment;
import com.lordatra.passkey_shop.utils.RxBusUtils;

import java.util.ArrayList;

public class DynamicDetailActivity extends BaseActivity {
    FragmentViewPagerAdapter fragmentPagerAdapter;
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    private ArrayList<BaseFragment> mFragmentList = new ArrayList<>();

    @Override
    public int getContentViewId() {
        return R.layout.activity_dynamic_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("动态详情");

        // All three fragments read the same dynamicId argument.
        Bundle bundle = new Bundle();
        bundle.putString("dynamicId", getIntent().getStringExtra("dynamicId"));

        fgDetail = new DynamicDetailFragment();
        fgDetail.setArguments(bundle);

        fgComment = new DynamicCommentFragment();
        fgComment.setArguments(bundle);

        fgPraise = new DynamicPraiseFragment();
        fgPraise.setArguments(bundle);

        // The order of this list fixes the page order, and it must match the order of the titles
        // below.
        mFragmentList.add(fgDetail);
        mFragmentList.add(fgComment);
        mFragmentList.add(fgPraise);

        fragmentPagerAdapter = new FragmentViewPagerAdapter(this, getSupportFragmentManager(), mFragmentList);

        ArrayList<String> tabTitles = new ArrayList<>();
        tabTitles.add("动态详情");
        tabTitles.add("评论列表");
        tabTitles.add("点赞列表");

        fragmentPagerAdapter.setTitleList(tabTitles);
        tabs.addTab(tabs.newTab().setText(tabTitles.get(0)));
        tabs.addTab(tabs.newTab().setText(tabTitles.get(1)));
        tabs.addTab(tabs.newTab().setText(tabTitles.get(2)));

        viewPager.setAdapter(fragmentPagerAdapter);
        // A limit of 3 covers every page, so no page's view is torn down while swiping between
        // them.
        viewPager.setOffscreenPageLimit(3);
        // setupWithViewPager replaces the tabs added above with tabs built from the pager
        // adapter's page titles. It also keeps tab selection and swiping in step.
        tabs.setupWithViewPager(viewPager);
    }

    private DynamicDetailFragment fgDetail;
    private DynamicCommentFragment fgComment;
    private DynamicPraiseFragment fgPraise;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A return from the comment screen. Only a RESULT_OK return reloads the comment list.
            case Conf.REQUEST_ADD_DYNAMIC://动态评论
                if (resultCode == RESULT_OK) {
                    if (fgComment != null) {
                        fgComment.refresh();
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the RxBus subscriptions registered under this activity before teardown
        // continues.
        RxBusUtils.unSubscribe(this);
        super.onDestroy();
    }
}
