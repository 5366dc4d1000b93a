/*
 * Shows one full-size image in a zoomable view, taking the URL from the fragment arguments under
 * the key imgUrl.
 */
package com.lordatra.passkey_shop.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;

import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.ui.base.BaseFragment;
import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoView;

/**
 * 大图浏览的一页：显示参数 imgUrl 的图片，可缩放
 */
public class ImageShowFragment extends BaseFragment {

    @BindView(R.id.phoneView)
    PhotoView photoView;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_image_show;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments must be non-null, so the fragment has to be created with a bundle. Picasso
        // loads the image in the background and puts it into photoView when it is ready.
        Picasso.with(getContext()).load(getArguments().getString("imgUrl")).into(photoView);
    }
}
