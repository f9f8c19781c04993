// Stand-in for mPaaS's H5 location helpers (not served by any registry).
package com.alipay.mobile.h5plugin;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class LocationUtil {
    /** A district adcode (6 digits) gives its city's: 310104 gives 310100. */
    public static String toCityAdCode(String adCode) {
        if (adCode == null || adCode.length() != 6) {
            return adCode;
        }
        return adCode.substring(0, 4) + "00";
    }

    public static boolean checkPermissions(Context context) {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
