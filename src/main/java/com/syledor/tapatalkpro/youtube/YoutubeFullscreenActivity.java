/*
 * Reads two intent extras and prefers the ready page address. It builds a watch-page address from
 * the video id only when that address is missing. The result loads in the layout's web view with
 * JavaScript enabled.
 */
package com.syledor.tapatalkpro.youtube;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syledor.tools.common.BaseActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

/**
 * Plays a YouTube video full screen: the video's watch page ("url"), whose id ("youtube_url") the
 * image link carried, in a web view filling the screen.
 */
public class YoutubeFullscreenActivity extends BaseActivity {

    public String videoId;
    public String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtube_fullscreen);
        videoId = getIntent().getStringExtra("youtube_url");
        videoUrl = getIntent().getStringExtra("url");
        // When both extras are given, the url extra wins. When both are null, nothing loads and
        // the web view stays blank.
        if (videoUrl == null && videoId != null) {
            videoUrl = "http://www.youtube.com/watch?v=" + videoId;
        }
        WebView webView = (WebView) findViewById(R.id.youtube_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // A plain WebViewClient keeps navigation inside this web view instead of handing links to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        if (videoUrl != null) {
            webView.loadUrl(videoUrl);
        }
    }
}
