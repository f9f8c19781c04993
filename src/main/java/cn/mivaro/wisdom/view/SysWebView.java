/*
 * A WebView whose scripting and DOM storage turn on only when initWebViewSettings is called.
 */
package cn.mivaro.wisdom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 系统 WebView
 */
public class SysWebView extends WebView {

    public SysWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The constructor leaves the defaults, so this must run before loading a page that needs
     * scripts.
     */
    public void initWebViewSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    /**
     * Loads a javascript: or page URL, such as "about:blank".
     */
    public void loadJs(String js) {
        loadUrl(js);
    }
}
