// Stand-in for mPaaS's H5 container web driver hooks (not served by any registry).
package com.alipay.mobile.h5container.api;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.ConsoleMessage;

import com.alipay.mobile.nebula.webview.APSslErrorHandler;
import com.alipay.mobile.nebula.webview.APWebView;

public interface H5WebDriverHelper {
    void onWebViewCreated(APWebView webView);

    void onWebViewDestroyed(APWebView webView);

    void onConsoleMessage(ConsoleMessage consoleMessage);

    void onReceivedError(APWebView webView, int errorCode, String description, String failingUrl);

    void onReceivedSslError(APWebView webView, APSslErrorHandler handler, SslError error);

    void onPageStarted(APWebView webView, String url, Bitmap favicon);

    void onPageFinished(APWebView webView, String url);

    void shouldOverrideUrlLoading(APWebView webView, String url);

    void doUpdateVisitedHistory(APWebView webView, String url, boolean isReload);
}
