/*
 * Shows one full-size WebView that loads the address the host activity's forum status returns from
 * getCmsUrl; the host must implement ForumActivityBridge. The page loads once the activity exists,
 * and refresh reloads the same address.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syledor.tapatalkpro.activity.directory.ics.DirectoryBaseFragment;
import com.syledor.tapatalkpro.activity.forum.ForumActivityBridge;
import com.syledor.tapatalkpro.view.FloatingActionMenu;

/**
 * The forum home's blog tab: the forum's blog (its CMS address) as a web page. The floating menu
 * of the home has no list to follow here, so the tab leaves it as it is.
 */
public class BlogTab extends DirectoryBaseFragment {

    private WebView webView;

    public static BlogTab newInstance(FloatingActionMenu floatingMenu) {
        return new BlogTab();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        return webView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits until here because refresh needs both the WebView and the attached
        // activity.
        refresh();
    }

    @Override
    public void refresh() {
        webView.loadUrl(((ForumActivityBridge) getActivity()).getForumStatus().getCmsUrl(getActivity()));
    }
}
