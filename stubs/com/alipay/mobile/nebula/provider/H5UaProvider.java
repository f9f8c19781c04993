// Stand-in for mPaaS's H5 container user agent provider (not served by any registry).
package com.alipay.mobile.nebula.provider;

public interface H5UaProvider {
    String getUa(String userAgent);
}
