// Stand-in for mPaaS's H5 container web view (not served by any registry): wraps a real WebView.
package com.alipay.mobile.nebula.webview;

import android.webkit.WebView;

public class APWebView {
    private final WebView view;
    private APWebViewClient webViewClient;

    public APWebView(WebView view) {
        this.view = view;
    }

    public WebView getView() {
        return view;
    }

    public APWebViewClient getWebViewClient() {
        return webViewClient;
    }

    public void setWebViewClient(APWebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    public String getTitle() {
        return view.getTitle();
    }

    public String getOriginalUrl() {
        return view.getOriginalUrl();
    }

    public boolean canGoBack() {
        return view.canGoBack();
    }

    public void goBack() {
        view.goBack();
    }

    public int getProgress() {
        return view.getProgress();
    }
}
