/*
 * Shows a read-only list of DiscountBean entries passed in as a JSON array under "data", above a
 * date made from today plus the "day" extra.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.model.DiscountBean;
import com.lordatra.passkey_shop.ui.adapter.DiscountPreviewAdapter;
import com.lordatra.passkey_shop.ui.base.BaseActivity;
import com.lordatra.passkey_shop.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 优惠活动预览
 *
 */
public class DiscountPreviewActivity extends BaseActivity {

    @BindView(R.id.recyclerview) RecyclerView recyclerview;
    ArrayList<DiscountBean> mList;
    DiscountPreviewAdapter mAdapter;
    @BindView(R.id.tv_validTime) TextView tv_validTime;

    @Override public int getContentViewId() {
        return R.layout.activity_discount_preview;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("优惠活动设置预览");

        String data = getIntent().getStringExtra("data");
        Gson gson = new Gson();
        // The TypeToken gives Gson the generic list type. Without it the elements would not be
        // read back as DiscountBean objects.
        mList = gson.fromJson(data, new TypeToken<ArrayList<DiscountBean>>() {}.getType());

        Calendar calendar = Calendar.getInstance();
        // The date is counted from the current device time. For example, "day" 30 shows the date
        // thirty days from today, and a missing extra shows today.
        calendar.add(Calendar.DATE, getIntent().getIntExtra("day", 0));
        tv_validTime.setText(StringUtils.timeFormat(calendar.getTimeInMillis(), "yyyy.M.d"));

        // The adapter starts with an empty list and receives the parsed entries through refresh
        // once the RecyclerView is attached.
        mAdapter = new DiscountPreviewAdapter(this, new ArrayList<DiscountBean>());
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(mAdapter);

        mAdapter.refresh(mList);
    }
}
