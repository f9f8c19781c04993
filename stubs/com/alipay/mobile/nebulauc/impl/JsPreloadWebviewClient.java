// Stand-in for mPaaS's H5 container default page client (not served by any registry).
package com.alipay.mobile.nebulauc.impl;

import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebula.webview.APWebViewClient;

public class JsPreloadWebviewClient implements APWebViewClient {
    @Override
    public void onPageFinished(APWebView webView, String url, long errorCode) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(APWebView webView, String url) {
        return false;
    }
}
