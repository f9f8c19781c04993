/*
 * Launch screen that gates the app on a privacy consent and then hosts an mPaaS Nebula H5 page.
 * After the window is laid out, a stored consent flag either leads straight to showWeb or first
 * shows DialogYinsi, and declining closes the activity. showWeb waits for the application's mPaaS
 * initialisation; openH5 then registers providers, the JS API plugin and a driver helper before
 * creating the page and placing its view in the container. The driver helper's page callbacks
 * toggle and fill the shared title bar, and onBackPressed uses mWebView to walk page history or
 * confirm exiting the app.
 */
package cn.mivaro.wisdom.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.mivaro.wisdom.R;
import cn.mivaro.wisdom.app.ApplicationUtil;
import cn.mivaro.wisdom.app.WisdomApplication;
import cn.mivaro.wisdom.plugin.WisdomPluginManager;
import cn.mivaro.wisdom.provider.DownloadProvider;
import cn.mivaro.wisdom.provider.MyReceivedSslErrorHandler;
import cn.mivaro.wisdom.utils.ContactUtils;
import cn.mivaro.wisdom.utils.DialogYinsi;
import cn.mivaro.wisdom.utils.H5UaProviderImpl;
import cn.mivaro.wisdom.utils.MyJSApiPlugin;
import cn.mivaro.wisdom.utils.UserPreference;
import cn.mivaro.wisdom.utils.WisdomUtil;
import cn.mivaro.wisdom.utils.WxUtil;
import cn.mivaro.wisdom.view.WisdomWebTitleView;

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
import com.mpaas.nebula.adapter.api.MPNebula;

public class SplashActivity extends AppCompatActivity {

    public APWebView mWebView;
    private WisdomWebTitleView wisdomWebTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The light status bar flag is set on the decor view before the layout is inflated, so
        // dark status bar icons are drawn over the splash.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        wisdomWebTitleView = findViewById(R.id.wt_title);
        wisdomWebTitleView.setTitleViewListener(new WisdomWebTitleView.TitleViewListener() {
            @Override
            public void backClick() {
                onBackPressed();
            }
        });
        // Posting to the decor view defers the consent check until the window is attached, so the
        // dialog has a window to show in.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // Any non-empty stored value counts as earlier consent; the positive button stores
                // "true" so later launches skip the dialog.
                if (!TextUtils.isEmpty(UserPreference.read("up_privacyechecked", ""))) {
                    showWeb();
                } else {
                    DialogYinsi dialog = new DialogYinsi(SplashActivity.this);
                    dialog.setSingle(false).setTitle("温馨提示")
                            .setOnClickBottomListener(new DialogYinsi.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            dialog.dismiss();
                            UserPreference.save("up_privacyechecked", "true");
                            showWeb();
                        }

                        @Override
                        public void onNegtiveClick() {
                            // Declining closes the splash without storing anything, so the dialog
                            // appears again on the next launch.
                            dialog.dismiss();
                            SplashActivity.this.finish();
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * Public toggle for the native title bar shown above the H5 page.
     */
    public void setWisdomWebTitleViewShow(boolean show) {
        wisdomWebTitleView.setTitleVisible(show);
    }

    private void showWeb() {
        // The page is opened only from the callback passed to initMPass, and then a further 100 ms
        // later on a Handler; the current time in the query makes each launch request a distinct
        // URL. WxUtil.regToWx runs after the page has been created.
        WisdomApplication.wisdomApplication.initMPass(() -> new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openH5("https://portal.example/?t=" + System.currentTimeMillis());
                initWxSdk();
            }
        }, 100));
    }

    public void openH5(String url) {
        // An empty or null url returns before any provider or plugin is registered and before any
        // page is created.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The download, SSL error and user agent providers are set before createPage below, so
        // they are in place when the page is built.
        H5Utils.setProvider(H5UrlDownloadProvider.class.getName(), new DownloadProvider());
        H5Utils.setProvider(H5ReceivedSslErrorHandler.class.getName(),
                new MyReceivedSslErrorHandler());
        MPNebula.setUa(new H5UaProviderImpl());
        H5Service h5Service = (H5Service)
                LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                        .findServiceByInterface(H5Service.class.getName());
        // MyJSApiPlugin is registered at session scope under the names myapi1 and APPSDK, before
        // WisdomPluginManager processes the plugin configuration.
        MPNebula.registerH5Plugin(MyJSApiPlugin.class.getName(), null, "session", new String[]{"myapi1",
                "APPSDK"});
        WisdomPluginManager.INSTANCE.processPluginConfig();
        Bundle param = new Bundle();
        param.putString("url", url);
        H5Bundle bundle = new H5Bundle();
        bundle.setParams(param);

        // Of these driver callbacks, only onPageStarted and onPageFinished act; every other one is
        // left empty.
        h5Service.setWebDriverHelper(new H5WebDriverHelper() {
            @Override
            public void onWebViewCreated(APWebView apWebView) {
            }

            @Override
            public void onWebViewDestroyed(APWebView apWebView) {
            }

            @Override
            public void onConsoleMessage(ConsoleMessage consoleMessage) {
            }

            @Override
            public void onReceivedError(APWebView apWebView, int errorCode, String description,
                                        String failingUrl) {
            }

            @Override
            public void onReceivedSslError(APWebView webView,
                                           APSslErrorHandler apSslErrorHandler,
                                           SslError sslError) {
            }

            @Override
            public void onPageStarted(APWebView view, String pageUrl, Bitmap bitmap) {
                Log.i("SPonPageStarted", "onPageStarted: " + pageUrl);
                // Whitelisted hosts hide the title bar; other pages show it with the title known
                // at start, which onPageFinished replaces once the page has loaded.
                if (WisdomUtil.isWhiteListHost(pageUrl)) {
                    wisdomWebTitleView.setTitleVisible(false);
                } else {
                    wisdomWebTitleView.setTitleVisible(true);
                    wisdomWebTitleView.setTitle(view.getTitle() == null ? "" : view.getTitle());
                }
            }

            @Override
            public void onPageFinished(APWebView apWebView, String url) {
                Log.i("H5WebDriverHelper", "onPageFinished: ");
                if (!WisdomUtil.isWhiteListHost(url)) {
                    wisdomWebTitleView.setTitle(apWebView.getTitle() == null ? "" : apWebView.getTitle());
                }
            }

            @Override
            public void shouldOverrideUrlLoading(APWebView apWebView, String url) {
            }

            @Override
            public void doUpdateVisitedHistory(APWebView apWebView, String url,
                                               boolean isReload) {
            }
        });
        // createPage builds the page from the bundle's url parameter; its web view is kept in
        // mWebView for back navigation and its content view fills fl_container.
        H5Page h5Page = h5Service.createPage(this, bundle);
        mWebView = h5Page.getWebView();
        View contentView = h5Page.getContentView();
        FrameLayout frameLayout = findViewById(R.id.fl_container);
        frameLayout.addView(contentView, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
    }

    final void initWxSdk() {
        WxUtil.regToWx(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isAllGranted = grantResults.length > 0; // empty: the request was interrupted
        // Any single denial clears the flag and stops the loop; for example results {GRANTED,
        // DENIED} give false, and an empty result is already false.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                //判断是否拒绝
                isAllGranted = false;
                break;
            }
        }
        if (isAllGranted) {
            // Only the contacts request code triggers follow-up work, reading all contacts; other
            // granted codes are ignored here.
            switch (requestCode) {
                case ContactUtils.REQUESTCODE:
                    ContactUtils.getAllContacts(this);//联系人权限
                    break;
                default:
                    break;
            }
        } else {
            // Denials are reported with a toast unless fine location was among the requested
            // permissions, in which case nothing is shown.
            if (!isInterceptPermission(permissions)) {
                Toast.makeText(this, "您必须同意权限才能获取相应服务", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true as soon as ACCESS_FINE_LOCATION appears in the array; an empty array gives
     * false.
     */
    private boolean isInterceptPermission(String[] permissions) {
        boolean isLocation = false;
        for (String permission : permissions) {
            //拦截定位权限
            if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                isLocation = true;
                break;
            }
        }
        return isLocation;
    }

    @Override
    public void onBackPressed() {
        // 这里检查浏览器实例, 处理页面回退
        if (mWebView != null) {
            if (mWebView.canGoBack()) {
                // On the login page the history is not walked: the user is asked to confirm
                // exiting instead, just as when no history is left.
                String tempUrl = mWebView.getOriginalUrl();
                if (tempUrl.equals("https://portal.example/login")) {
                    MessageDialog.show("提示", "您确认退出新展通吗？")
                            .setOkButton("确定", (baseDialog, v) -> {
                                ApplicationUtil.exitApp();
                                return false;
                            }).setCancelButton("取消");
                } else {
                    mWebView.goBack();
                }
            } else {
                // No history left, so back asks for confirmation and the OK button exits through
                // ApplicationUtil.exitApp.
                MessageDialog.show("提示", "您确认退出新展通吗？")
                        .setOkButton("确定", (baseDialog, v) -> {
                            ApplicationUtil.exitApp();
                            return false;
                        }).setCancelButton("取消");
            }
        }
    }
}
