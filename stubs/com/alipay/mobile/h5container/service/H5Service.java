// Stand-in for mPaaS's H5 container service (not served by any registry). No page is rendered:
// createPage makes a real WebView that loads the bundle's url with the user agent of MPNebula.setUa,
// hands its callbacks to the web driver helper, the page client and the providers of H5Utils, and
// gives the page the plugins registered through MPNebula.registerH5Plugin.
package com.alipay.mobile.h5container.service;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.h5container.api.H5WebDriverHelper;
import com.alipay.mobile.nebula.provider.H5ReceivedSslErrorHandler;
import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.alipay.mobile.nebula.provider.H5UrlDownloadProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.webview.APWebView;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.ArrayList;
import java.util.List;

public class H5Service {
    private H5WebDriverHelper webDriverHelper;

    public void setWebDriverHelper(H5WebDriverHelper helper) {
        webDriverHelper = helper;
    }

    public H5Page createPage(Activity activity, H5Bundle bundle) {
        WebView view = new WebView(activity);
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setDomStorageEnabled(true);
        H5UaProvider ua = MPNebula.getUaProvider();
        if (ua != null) {
            view.getSettings().setUserAgentString(ua.getUa(view.getSettings().getUserAgentString()));
        }
        List<H5SimplePlugin> plugins = new ArrayList<>();
        List<H5EventFilter> filters = new ArrayList<>();
        for (String className : MPNebula.getPluginClassNames()) {
            try {
                H5SimplePlugin plugin = (H5SimplePlugin) Class.forName(className).getDeclaredConstructor().newInstance();
                H5EventFilter filter = new H5EventFilter();
                plugin.onPrepare(filter);
                plugins.add(plugin);
                filters.add(filter);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create plugin " + className, e);
            }
        }
        H5Page page = new H5Page(activity, view, plugins, filters);
        APWebView apWebView = page.getWebView();
        H5WebDriverHelper helper = webDriverHelper;
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                if (helper != null) helper.onPageStarted(apWebView, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                if (helper != null) helper.onPageFinished(apWebView, url);
                if (apWebView.getWebViewClient() != null) apWebView.getWebViewClient().onPageFinished(apWebView, url, 0);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (helper != null) helper.shouldOverrideUrlLoading(apWebView, url);
                return apWebView.getWebViewClient() != null
                        && apWebView.getWebViewClient().shouldOverrideUrlLoading(apWebView, url);
            }

            @Override
            public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
                if (helper != null) helper.doUpdateVisitedHistory(apWebView, url, isReload);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                if (helper != null) helper.onReceivedError(apWebView, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                if (helper != null) helper.onReceivedSslError(apWebView, handler::cancel, error);
                H5ReceivedSslErrorHandler provider = (H5ReceivedSslErrorHandler)
                        H5Utils.getProvider(H5ReceivedSslErrorHandler.class.getName());
                if (provider != null) {
                    provider.onReceivedSslError(apWebView, handler::cancel, error);
                } else {
                    handler.cancel();
                }
            }
        });
        view.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (helper != null) helper.onConsoleMessage(consoleMessage);
                return true;
            }
        });
        view.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            H5UrlDownloadProvider provider = (H5UrlDownloadProvider)
                    H5Utils.getProvider(H5UrlDownloadProvider.class.getName());
            if (provider != null) {
                provider.handleDownload(url, userAgent, contentDisposition, mimeType, contentLength, page);
            }
        });
        if (helper != null) helper.onWebViewCreated(apWebView);
        view.loadUrl(bundle.getParams().getString("url"));
        return page;
    }
}
