// Stand-in for mPaaS's H5 container log (not served by any registry): hands on to android.util.Log.
package com.alipay.mobile.nebula.util;

import android.util.Log;

public class H5Log {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
