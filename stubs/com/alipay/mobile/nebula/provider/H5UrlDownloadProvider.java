// Stand-in for mPaaS's H5 container download provider (not served by any registry).
package com.alipay.mobile.nebula.provider;

import com.alipay.mobile.h5container.api.H5Page;

public interface H5UrlDownloadProvider {
    void handleDownload(String url, String userAgent, String contentDisposition, String mimeType,
                        long contentLength, H5Page page);
}
