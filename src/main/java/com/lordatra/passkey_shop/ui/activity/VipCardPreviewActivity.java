/*
 * Previews a member card using the background colour, background image and logo passed as intent
 * extras, plus the shop name from the user bean. A missing colour falls back to #333333, and a
 * missing logo falls back to the user's header image URL. The background image is hidden when
 * absent, loaded by Picasso when it starts with "http", and read as a local file path otherwise.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.picasso.Picasso;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.ui.base.BaseActivity;

import java.io.File;

/**
 * 会员卡样式预览
 */

public class VipCardPreviewActivity extends BaseActivity {

    @BindView(R.id.sdv_header)
    SimpleDraweeView sdv_header;
    @BindView(R.id.tv_shopName)
    TextView tv_shopName;
    @BindView(R.id.tv_vipID)
    TextView tv_vipID;
    @BindView(R.id.fl_bg)
    FrameLayout fl_bg;
    @BindView(R.id.img_bg)
    ImageView img_bg;

    /**
     * onCreate replaces these starting values with the extras, which may be null. The fallbacks
     * are applied where each value is used.
     */
    private String bgImage = "";//背景图url
    private String bgColor = "#333333";//背景色
    private String logoUrl = "";//路径

    @Override
    public int getContentViewId() {
        return R.layout.activity_vip_card_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("会员卡样式预览");

        bgColor = getIntent().getStringExtra("bgColor");
        bgImage = getIntent().getStringExtra("bgImage");
        logoUrl = getIntent().getStringExtra("logoUrl");

        //如果没有本地的logoUrl, 显示头像url
        sdv_header.setImageURI(TextUtils.isEmpty(logoUrl) ? getUserBean().headerUrl : "file://" + logoUrl);
        // Color.parseColor needs a colour string such as "#333333"; an empty or missing extra
        // falls back to that grey.
        fl_bg.setBackgroundColor(Color.parseColor(TextUtils.isEmpty(bgColor) ? "#333333" : bgColor));
        tv_shopName.setText(getUserBean().shopName);

        if (TextUtils.isEmpty(bgImage)){
            // INVISIBLE hides the image but keeps its space in the layout.
            img_bg.setVisibility(View.INVISIBLE);
        } else if (bgImage.startsWith("http")){
            Picasso.with(this).load(bgImage).into(img_bg);
        } else {
            img_bg.setImageURI(Uri.fromFile(new File(bgImage)));
        }
    }
}
