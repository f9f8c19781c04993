// Stand-in for mPaaS's H5 container SSL error handler (not served by any registry).
package com.alipay.mobile.nebula.webview;

public interface APSslErrorHandler {
    void cancel();
}
