// Stand-in for mPaaS's framework start callback (not served by any registry).
package com.alipay.mobile.framework.quinoxless;

public interface IInitCallback {
    void onPostInit();
}
