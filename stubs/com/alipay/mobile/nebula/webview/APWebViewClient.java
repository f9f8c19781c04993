// Stand-in for mPaaS's H5 container page client (not served by any registry).
package com.alipay.mobile.nebula.webview;

public interface APWebViewClient {
    void onPageFinished(APWebView webView, String url, long errorCode);

    boolean shouldOverrideUrlLoading(APWebView webView, String url);
}
