/*
 * Opens a url in a WebView inside the app, with a title for the screen. Callers start it through
 * launch, which puts both values into the intent.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.ui.base.BaseActivity;

/**
 * 网页
 */
public class WebActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView webView;

    public static void launch(Context context, String title, String url) {
        // Callers that pass no flag get false.
        launch(context, title, url, false);
    }

    /**
     * The flag is not used.
     */
    public static void launch(Context context, String title, String url, boolean flag) {
        // The extras "title" and "url" are read back in onCreate.
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_web;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing title extra gives null here.
        setTitle(getIntent().getStringExtra("title"));

        // Links open in this screen, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
