/*
 * Shows a list of image strings in a full-screen pager, opening at a chosen index. launch is the
 * entry point and packs the imgs and index extras that onCreate reads back.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.BindView;

import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.ui.adapter.ImageListViewpagerAdapter;
import com.lordatra.passkey_shop.ui.base.BaseActivity;

import java.util.ArrayList;

public class ImageListActivity extends BaseActivity {

    @BindView(R.id.viewpager)
    ViewPager viewpager;

    /**
     * context must be a BaseActivity: after starting the screen, launch casts it to apply the fade
     * transition, and any other Context throws ClassCastException.
     */
    public static void launch(Context context, ArrayList<String> imgList, int curIndex) {
        Intent intent = new Intent(context, ImageListActivity.class);
        intent.putExtra("imgs", imgList);
        intent.putExtra("index", curIndex);
        context.startActivity(intent);
        ((BaseActivity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_image_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设为全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        int curIndex = getIntent().getIntExtra("index", 0);
        // These keys must match the ones launch writes; if index is missing, the pager opens at
        // page 0.
        ArrayList<String> images = getIntent().getStringArrayListExtra("imgs");

        // With nothing to page through, the screen closes with a toast instead of showing an empty
        // pager.
        if (images == null || images.size() == 0) {
            Toast.makeText(this, "未找到图片", Toast.LENGTH_LONG).show();
            this.finish();
            return;
        }

        ImageListViewpagerAdapter viewpagerAdapter = new ImageListViewpagerAdapter(getSupportFragmentManager(), images);
        viewpager.setAdapter(viewpagerAdapter);
        // ViewPager clamps an out-of-range index, so an index past the end opens the last page.
        viewpager.setCurrentItem(curIndex);
    }

    @Override
    protected void onPause() {
        // Replaces the pending transition with none, so leaving does not replay the fade.
        overridePendingTransition(0, 0);
        super.onPause();
    }
}
