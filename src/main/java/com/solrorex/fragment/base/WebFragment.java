/*
 * Loads a URL into a WebView it creates as its whole view, and takes over back presses while the
 * page has history. open passes the URL to the web activity as an intent extra, but the fragment
 * reads it from its arguments, so the activity must pass that extra on as arguments.
 */
package com.solrorex.fragment.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrorex.activity.base.LTBaseWebFragmentActivity;

/**
 * Shows the web page whose URL the hosting activity received. Back goes back in the page history
 * first.
 */
public class WebFragment extends KeyHandlerFragment {
    static final String EXTRA_URL = "url";
    private WebView webView;

    public static void open(Context context, String url) {
        Intent intent = new Intent(context, LTBaseWebFragmentActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        // Links open in this view, so they enter its history.
        webView.setWebViewClient(new WebViewClient());
        // Throws NullPointerException if the fragment was given no arguments.
        webView.loadUrl(getArguments().getString(EXTRA_URL));
        return webView;
    }

    @Override
    public boolean handleBackPressed(View view) {
        // Returning false lets the activity do its usual back handling once the page history is
        // used up.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
