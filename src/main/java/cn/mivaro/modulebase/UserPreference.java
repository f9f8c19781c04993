/*
 * Static key-value store on MMKV's default instance. Each save overload encodes a value under a
 * key, and each read overload decodes it, returning the given default when the key is missing. The
 * instance is fetched lazily on first use and cached in a static field.
 */
package cn.mivaro.modulebase;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/**
 * 用户首选项
 */

public class UserPreference {
    private static MMKV mUserPreferences;
    private static String USER_PREFERENCE = "user_preference";


     /**
      * Returns early once the instance is cached. MMKV.defaultMMKV needs MMKV.initialize to have
      * run first, which MyApplication.onCreate does.
      */
     public static void ensureIntializePreference(Context context) {
        if (mUserPreferences != null) {
            return;
        }
        mUserPreferences = MMKV.defaultMMKV();
    }



    public static void save(String name, String value) {
        getUserPreferences().encode(name, value);
    }

    public static void save(String name, int value) {
        getUserPreferences().encode(name, value);
    }

    public static void save(String name, boolean value) {
        getUserPreferences().encode(name, value);
    }

    public static void save(String name, long value) {
        getUserPreferences().encode(name, value);
    }

    /**
     * Unboxes the Float, so a null value throws NullPointerException.
     */
    public static void save(String name, Float value) {
        getUserPreferences().encode(name, value.floatValue());
    }

    public static String read(String name, String defaultvalue) {
        return getUserPreferences().decodeString(name, defaultvalue);
    }

    /**
     * The overload is picked by the type of the default, so read(key, 0) returns an int and
     * read(key, 0L) returns a long.
     */
    public static int read(String name, int defaultvalue) {
        return getUserPreferences().decodeInt(name, defaultvalue);
    }

    public static long read(String name, long defaultvalue) {
        return getUserPreferences().decodeLong(name, defaultvalue);
    }

    public static float read(String name, float defaultvalue) {
        return getUserPreferences().decodeFloat(name, defaultvalue);
    }

    public static boolean read(String name, boolean defaultvalue) {
        return getUserPreferences().decodeBool(name, defaultvalue);
    }

    private static MMKV getUserPreferences() {
        if (mUserPreferences == null) {
            ensureIntializePreference(MyApplication.getAppContext());
        }
        return mUserPreferences;
    }


}
