package com.syledor.tapatalkpro.activity.directory.ics;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syledor.tools.common.BaseActivity;

/**
 * A web page of the account side (terms, privacy policy): loads the "change_url" extra, with the
 * "title" extra as the title.
 */
public class TapatalkIdWebviewActivity extends BaseActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        String url = getIntent().getStringExtra("change_url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
