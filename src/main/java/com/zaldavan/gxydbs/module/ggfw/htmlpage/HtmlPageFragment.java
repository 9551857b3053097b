/*
 * Shows a single smtt SDK WebView with the progress bar hidden, and loads the "url" argument into
 * it.
 */
package com.zaldavan.gxydbs.module.ggfw.htmlpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 网页：在页面内打开参数 "url" 的网页（页内链接也在本页打开）。
 */
public class HtmlPageFragment extends BaseFragment {

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webpage_container, container, false);
        // Nothing here ever makes the progress bar visible again, so the page loads without a
        // progress indicator.
        view.findViewById(R.id.pb_progress).setVisibility(View.GONE);
        WebView webView = (WebView) view.findViewById(R.id.wv_container);
        // Loading the link in the same view and returning true keeps every followed link inside
        // this page instead of passing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView page, String url) {
                page.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(getArguments().getString("url"));
        return view;
    }
}
