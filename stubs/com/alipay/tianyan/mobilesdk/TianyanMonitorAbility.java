// Stand-in for mPaaS's monitor (not served by any registry): registers the receiver with the
// application context.
package com.alipay.tianyan.mobilesdk;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.alipay.mobile.nebula.util.H5Utils;

public class TianyanMonitorAbility {
    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        H5Utils.getContext().registerReceiver(receiver, filter);
    }
}
