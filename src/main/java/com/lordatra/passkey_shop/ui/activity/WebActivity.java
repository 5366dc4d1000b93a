package com.lordatra.passkey_shop.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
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

    private boolean useWebTitle;

    public static void launch(Context context, String title, String url) {
        launch(context, title, url, false);
    }

    /**
     * @param useWebTitle true: the title bar shows the page's own title once it is loaded
     */
    public static void launch(Context context, String title, String url, boolean useWebTitle) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("useWebTitle", useWebTitle);
        context.startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_web;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        useWebTitle = getIntent().getBooleanExtra("useWebTitle", false);

        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this screen, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (useWebTitle) {
                    setTitle(title);
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
