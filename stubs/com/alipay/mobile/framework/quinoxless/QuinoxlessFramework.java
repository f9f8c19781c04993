// Stand-in for mPaaS's Quinoxless framework (not served by any registry): setup keeps the
// application and the callback, init starts the framework and calls the callback on the main thread.
package com.alipay.mobile.framework.quinoxless;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class QuinoxlessFramework {
    private static Application application;
    private static IInitCallback callback;
    private static boolean started;

    public static void setup(Application app, IInitCallback initCallback) {
        application = app;
        callback = initCallback;
    }

    public static void init() {
        started = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onPostInit();
            }
        });
    }

    public static boolean isQuinoxlessMode() {
        return started;
    }

    public static Application getApplication() {
        return application;
    }
}
