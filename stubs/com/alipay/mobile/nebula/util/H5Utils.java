// Stand-in for mPaaS's H5 container utilities (not served by any registry): providers by name,
// typed reads of a bridge param, and the application context.
package com.alipay.mobile.nebula.util;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.quinoxless.QuinoxlessFramework;

import java.util.HashMap;
import java.util.Map;

public class H5Utils {
    private static final Map<String, Object> providers = new HashMap<>();

    public static void setProvider(String name, Object provider) {
        providers.put(name, provider);
    }

    public static Object getProvider(String name) {
        return providers.get(name);
    }

    public static int getInt(JSONObject param, String key, int defaultValue) {
        return param != null && param.get(key) != null ? param.getIntValue(key) : defaultValue;
    }

    public static boolean getBoolean(JSONObject param, String key, boolean defaultValue) {
        return param != null && param.get(key) != null ? param.getBooleanValue(key) : defaultValue;
    }

    public static String getString(JSONObject param, String key, String defaultValue) {
        return param != null && param.get(key) != null ? param.getString(key) : defaultValue;
    }

    public static Context getContext() {
        return QuinoxlessFramework.getApplication();
    }
}
