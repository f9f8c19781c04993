// Stand-in for mPaaS's H5 container page (not served by any registry): a real WebView in a frame,
// and the JS bridge that page JavaScript reaches as window.H5Bridge.call(action, paramJson, callbackId).
// Replies are evaluated in the page as H5Bridge.reply(callbackId, result).
package com.alipay.mobile.h5container.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.webview.APWebView;

import java.util.List;

public class H5Page {
    public static final String BRIDGE_NAME = "H5Bridge";

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final APWebView webView;
    private final FrameLayout contentView;
    private final List<H5SimplePlugin> plugins;
    private final List<H5EventFilter> filters;

    public H5Page(Activity activity, WebView view, List<H5SimplePlugin> plugins, List<H5EventFilter> filters) {
        this.activity = activity;
        this.webView = new APWebView(view);
        this.plugins = plugins;
        this.filters = filters;
        contentView = new FrameLayout(activity);
        contentView.addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        view.addJavascriptInterface(this, BRIDGE_NAME);
    }

    public APWebView getWebView() {
        return webView;
    }

    public View getContentView() {
        return contentView;
    }

    @JavascriptInterface
    public void call(String action, String param, String callbackId) {
        JSONObject json = param == null || param.isEmpty() ? new JSONObject() : JSON.parseObject(param);
        mainThread.post(() -> dispatch(new H5Event(action, json, activity), result -> {
            String script = BRIDGE_NAME + ".reply(" + JSON.toJSONString(callbackId) + "," + result.toJSONString() + ")";
            mainThread.post(() -> webView.getView().evaluateJavascript(script, null));
            return true;
        }));
    }

    private void dispatch(H5Event event, H5BridgeContext context) {
        for (int i = 0; i < plugins.size(); i++) {
            if (filters.get(i).hasAction(event.getAction()) && plugins.get(i).interceptEvent(event, context)) {
                return;
            }
        }
        for (int i = 0; i < plugins.size(); i++) {
            if (filters.get(i).hasAction(event.getAction()) && plugins.get(i).handleEvent(event, context)) {
                return;
            }
        }
        context.sendError(1, "no plugin handles " + event.getAction());
    }
}
