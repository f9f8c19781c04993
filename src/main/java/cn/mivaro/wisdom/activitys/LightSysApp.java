/*
 * Displays one web page in a SysWebView, taking its address from the intent's "url" extra and
 * covering the first load with a wait dialog. chargeIntent loads the page and installs a
 * WebViewClient whose onPageFinished closes that dialog.
 */
package cn.mivaro.wisdom.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import cn.mivaro.modulebase.UserPreference;
import cn.mivaro.wisdom.R;

import cn.mivaro.wisdom.view.SysWebView;

import com.kongzue.dialogx.dialogs.WaitDialog;

public class LightSysApp extends AppCompatActivity {
    SysWebView sw_main;
    LinearLayout ll_view;
    Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        UserPreference.ensureIntializePreference(this);
        setContentView(R.layout.activity_lightapp);
        initView();
        chargeIntent(getIntent());
        // The dialog stays up until the client installed by chargeIntent reaches onPageFinished.
        WaitDialog.show((Activity) mContext, "加载中");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The container is emptied first, then the web view is pointed at a blank page and
        // destroyed.
        ll_view.removeAllViews();
        sw_main.loadJs("about:blank");
        sw_main.destroy();
    }

    private void initView(){
        ll_view = findViewById(R.id.ll_view);
        sw_main = findViewById(R.id.sw_main);
        sw_main.initWebViewSettings();
    }



    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent delivered to the running activity reloads the same view with its own "url"
        // extra; no wait dialog is shown for this load.
        chargeIntent(intent);
        super.onNewIntent(intent);
    }

    private void chargeIntent(Intent intent){
        String url = intent.getStringExtra("url");
        sw_main.loadUrl(url);
        // Each call replaces the previous client, so only one onPageFinished handler is active at
        // a time.
        sw_main.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load every link itself rather than passing it
                // elsewhere; both overloads do this, so older and newer platform versions behave
                // alike.
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                WaitDialog.dismiss();
                super.onPageFinished(view, url);
            }
        });
    }
}
