/*
 * SSL error provider installed by H5Activity.openH5. On any SSL error it cancels the request
 * instead of proceeding, so the failing load does not continue.
 */
package cn.mivaro.webbase.provider;

import android.net.http.SslError;

import com.alipay.mobile.nebula.provider.H5ReceivedSslErrorHandler;
import com.alipay.mobile.nebula.webview.APSslErrorHandler;
import com.alipay.mobile.nebula.webview.APWebView;

public class MyReceivedSslErrorHandler implements H5ReceivedSslErrorHandler {
    @Override
    public void onReceivedSslError(APWebView apWebView, APSslErrorHandler apSslErrorHandler, SslError sslError) {
        apSslErrorHandler.cancel();

    }
}
