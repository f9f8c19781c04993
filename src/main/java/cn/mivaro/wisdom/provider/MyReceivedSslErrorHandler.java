/*
 * Answers every SSL error the Nebula web view reports by calling cancel on the given handler,
 * whatever the error kind or page.
 */
package cn.mivaro.wisdom.provider;

import android.net.http.SslError;

import com.alipay.mobile.nebula.provider.H5ReceivedSslErrorHandler;
import com.alipay.mobile.nebula.webview.APSslErrorHandler;
import com.alipay.mobile.nebula.webview.APWebView;

public class MyReceivedSslErrorHandler implements H5ReceivedSslErrorHandler{

    @Override
    public void onReceivedSslError(APWebView webView, APSslErrorHandler handler,
                                   SslError error) {
        //证书错误时不继续加载页面
        handler.cancel();
    }

}
