// Stand-in for mPaaS's H5 container SSL error provider (not served by any registry).
package com.alipay.mobile.nebula.provider;

import android.net.http.SslError;

import com.alipay.mobile.nebula.webview.APSslErrorHandler;
import com.alipay.mobile.nebula.webview.APWebView;

public interface H5ReceivedSslErrorHandler {
    void onReceivedSslError(APWebView webView, APSslErrorHandler handler, SslError error);
}
