// Stand-in for mPaaS's push gateway (not served by any registry): init makes a device token and
// delivers it to the app's push service declared in the manifest; bind and unbind record or drop
// the binding of a user to a token and log it.
package com.mpaas.mps.adapter.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alipay.pushsdk.content.MPPushMsgServiceAdapter;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MPPush {
    private static final String TAG = "MPPush";
    private static final Map<String, String> bindings = new ConcurrentHashMap<>();

    public static void init(Context context) {
        String token = UUID.randomUUID().toString().replace("-", "");
        Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                ServiceInfo[] services = app.getPackageManager()
                        .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
                for (ServiceInfo info : services == null ? new ServiceInfo[0] : services) {
                    Class<?> type = Class.forName(info.name);
                    if (MPPushMsgServiceAdapter.class.isAssignableFrom(type)) {
                        MPPushMsgServiceAdapter service = (MPPushMsgServiceAdapter) type.getDeclaredConstructor().newInstance();
                        service.deliverToken(app, token);
                    }
                }
            } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
                Log.e(TAG, "token not delivered", e);
            }
        });
    }

    public static void bind(Context context, String userId, String token) {
        bindings.put(userId, token);
        Log.i(TAG, "bind userId=" + userId + " token=" + token);
    }

    public static void unbind(Context context, String userId, String token) {
        if (bindings.remove(userId, token)) {
            Log.i(TAG, "unbind userId=" + userId + " token=" + token);
        } else {
            Log.w(TAG, "unbind: no binding of userId=" + userId + " to token=" + token);
        }
    }
}
