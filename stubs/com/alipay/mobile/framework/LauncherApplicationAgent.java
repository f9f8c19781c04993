// Stand-in for mPaaS's launcher agent (not served by any registry): gives the H5 container's
// service once the framework has started.
package com.alipay.mobile.framework;

import com.alipay.mobile.framework.quinoxless.QuinoxlessFramework;
import com.alipay.mobile.h5container.service.H5Service;

public class LauncherApplicationAgent {
    private static final LauncherApplicationAgent INSTANCE = new LauncherApplicationAgent();
    private final MicroApplicationContext context = new MicroApplicationContext();

    public static LauncherApplicationAgent getInstance() {
        return INSTANCE;
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return context;
    }

    public static class MicroApplicationContext {
        private final H5Service h5Service = new H5Service();

        public Object findServiceByInterface(String name) {
            if (QuinoxlessFramework.isQuinoxlessMode() && H5Service.class.getName().equals(name)) {
                return h5Service;
            }
            return null;
        }
    }
}
