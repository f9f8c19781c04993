/*
 * Shows a single web page in an embedded SysWebView, taking its address from the launching
 * intent's "url" extra. onCreate prepares preferences, inflates the layout and configures the web
 * view through initView before chargeIntent loads the address. A DialogX wait dialog covers the
 * load until onPageFinished dismisses it. The page client hides the title bar for hosts that
 * WisdomUtil.isWhiteListHost accepts and otherwise shows it with the page title. Back navigation
 * steps through the web view's history before closing the activity, and onDestroy empties the
 * container and destroys the web view.
 */
package cn.mivaro.wisdom.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import cn.mivaro.wisdom.R;
import cn.mivaro.wisdom.utils.UserPreference;
import cn.mivaro.wisdom.utils.WisdomUtil;
import cn.mivaro.wisdom.view.SysWebView;
import cn.mivaro.wisdom.view.WisdomWebTitleView;

import com.kongzue.dialogx.dialogs.WaitDialog;

public class LightSysApp extends AppCompatActivity {
    Context mContext;
    LinearLayout ll_view;
    SysWebView sw_main;
    private WisdomWebTitleView wisdomWebTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext is assigned first so the wait dialog at the end of onCreate can cast it back to
        // the Activity.
        mContext = this;
        super.onCreate(savedInstanceState);
        UserPreference.ensureIntializePreference(this);
        setContentView(R.layout.activity_lightapp);
        initView();
        // chargeIntent dereferences sw_main, so it must run after initView has found and
        // configured the view.
        chargeIntent(getIntent());
        WaitDialog.show((Activity) mContext, "加载中");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The container is emptied first so the web view is detached from the layout before it is
        // cleared and destroyed.
        ll_view.removeAllViews();
        sw_main.loadJs("about:blank");
        sw_main.destroy();
    }

    private void initView() {
        wisdomWebTitleView = findViewById(R.id.wt_title);
        wisdomWebTitleView.setTitleViewListener(new WisdomWebTitleView.TitleViewListener() {
            @Override
            public void backClick() {
                onBackPressed();
            }
        });
        ll_view = findViewById(R.id.ll_view);
        sw_main = findViewById(R.id.sw_main);
        sw_main.initWebViewSettings();
    }

    @Override
    public void onBackPressed() {
        // Until the web view has been found, back presses are ignored; afterwards history is
        // walked first and the activity closes only when none is left.
        if (sw_main != null) {
            if (sw_main.canGoBack()) {
                sw_main.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent reuses this instance: its url is loaded into the same web view and a fresh
        // client replaces the old one.
        chargeIntent(intent);
        super.onNewIntent(intent);
    }

    private void chargeIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        // 设置加载的url
        sw_main.loadUrl(url);
        // 设置接收的webViewClient
        sw_main.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Whitelisted hosts show no native title bar; for others the bar is shown with
                // whatever title the view holds when loading begins, which onPageFinished
                // refreshes.
                if (WisdomUtil.isWhiteListHost(url)) {
                    wisdomWebTitleView.setTitleVisible(false);
                } else {
                    wisdomWebTitleView.setTitleVisible(true);
                    wisdomWebTitleView.setTitle(sw_main.getTitle() == null ? "" : sw_main.getTitle());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the web view load every link itself, keeping navigation
                // inside this screen instead of handing it to another app.
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                WaitDialog.dismiss();
                // The page's title is known once it has loaded.
                if (!WisdomUtil.isWhiteListHost(url)) {
                    wisdomWebTitleView.setTitle(sw_main.getTitle() == null ? "" : sw_main.getTitle());
                }
                super.onPageFinished(view, url);
            }
        });
    }
}
