/*
 * Activity that hosts an H5 page in the Nebula container. openH5 installs download, SSL-error and
 * user-agent providers and attaches a web driver helper to the H5Service. It then registers
 * MyJSApiPlugin and creates an H5Page, whose web view is kept in mWebView. When the first page
 * finishes loading, the helper passes the page's content view to showH5. Back presses walk the web
 * history and, at its start, ask whether to quit the whole app.
 */
package cn.mivaro.webbase.activitys;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;

import androidx.annotation.Nullable;

import cn.mivaro.modulebase.BaseActivity;
import cn.mivaro.modulebase.MyApplication;
import cn.mivaro.webbase.provider.MyReceivedSslErrorHandler;
import cn.mivaro.webbase.utils.H5UaProviderImpl;
import cn.mivaro.webbase.utils.MyJSApiPlugin;
import cn.mivaro.wisdom.provider.DownloadProvider;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5WebDriverHelper;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.provider.H5ReceivedSslErrorHandler;
import com.alipay.mobile.nebula.provider.H5UrlDownloadProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.webview.APSslErrorHandler;
import com.alipay.mobile.nebula.webview.APWebView;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.mpaas.nebula.adapter.api.MPNebula;

public class H5Activity extends BaseActivity {

    public APWebView mWebView;
    public H5Page h5Page;
    public Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate. openH5 later casts it to Activity for createPage, so openH5
        // must run after onCreate.
        context = this;
        super.onCreate(savedInstanceState);
    }

    public void openH5(String url) {
        // Null or empty URLs are ignored and no page is created.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        //给启动一个给微应用设置下载监听器
        H5Utils.setProvider(H5UrlDownloadProvider.class.getName(), new DownloadProvider());
        //设置ssl误差处理
        H5Utils.setProvider(H5ReceivedSslErrorHandler.class.getName(), new MyReceivedSslErrorHandler());
        //设置ua，也就是user-agent
        MPNebula.setUa(new H5UaProviderImpl());


        // Looked up from the microapplication context. When it is null, neither the helper nor the
        // page is set up, and mWebView stays null.
        H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(H5Service.class.getName());


        if (h5Service != null) h5Service.setWebDriverHelper(new H5WebDriverHelper() {
            @Override
            public void onWebViewCreated(APWebView apWebView) {

            }

            @Override
            public void onWebViewDestroyed(APWebView apWebView) {

            }

            @Override
            public void shouldOverrideUrlLoading(APWebView apWebView, String url) {
            }

            @Override
            public void onPageStarted(APWebView apWebView, String url, Bitmap bitmap) {

            }

            @Override
            public void onPageFinished(APWebView apWebView, String url) {
                //首次加载完成时显示页面
                if (!added && null != h5Page) {
                    showH5(h5Page.getContentView());
                    added = true;
                }

            }

            @Override
            public void doUpdateVisitedHistory(APWebView apWebView, String url, boolean isReload) {

            }


            @Override
            public void onReceivedError(APWebView apWebView, int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onReceivedSslError(APWebView apWebView, APSslErrorHandler apSslErrorHandler, SslError sslError) {
            }

            @Override
            public void onConsoleMessage(ConsoleMessage consoleMessage) {

            }
        });

        H5Bundle bundle = new H5Bundle();
        Bundle params = new Bundle();

        // The URL reaches createPage under the url key of the bundle params.
        params.putString("url", url);


        bundle.setParams(params);

        if (h5Service != null) {

            // Registered before createPage so the new page has the plugin. It is scoped to page
            // and bound to the two listed names.
            MPNebula.registerH5Plugin(MyJSApiPlugin.class.getName(), null, "page", new String[]{"myapi1", "APPSDK"});
            h5Page = h5Service.createPage((Activity) context, bundle);
            mWebView = h5Page.getWebView();

        }

    }

    boolean added = false;

    /**
     * Empty here, so the loaded page appears on screen only if an override attaches the view it
     * receives.
     */
    protected void showH5(View view) {

    }

    protected int getProgress() {
        // Throws NullPointerException if called before openH5 has created a page.
        return mWebView.getProgress();
    }

    @Override
    public void onBackPressed() {
        // With no web view, the back press is consumed and nothing happens, since
        // super.onBackPressed is never called.
        if (mWebView != null) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                MessageDialog.show("提示", "您确认退出新展通吗？")
                        .setOkButton("确定", new OnDialogButtonClickListener<MessageDialog>() {
                            @Override
                            public boolean onClick(MessageDialog dialog, View v) {
                                // Quitting finishes each tracked activity and then kills the
                                // process.
                                MyApplication.getAppContext().closeApp();
                                return false;
                            }
                        })
                        .setCancelButton("取消");


            }
        }
    }
}
