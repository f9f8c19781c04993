// Stand-in for mPaaS's H5 container plugin base (not served by any registry).
package com.alipay.mobile.h5container.api;

public class H5SimplePlugin {
    public void onPrepare(H5EventFilter filter) {
    }

    public boolean interceptEvent(H5Event event, H5BridgeContext bridgeContext) {
        return false;
    }

    public boolean handleEvent(H5Event event, H5BridgeContext bridgeContext) {
        return false;
    }

    public void onRelease() {
    }
}
