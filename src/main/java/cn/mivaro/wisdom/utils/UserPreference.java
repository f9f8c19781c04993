/*
 * Static key-value store over the default MMKV instance, created lazily on first use and then
 * shared by every save, read, remove and clean call. MMKV must be initialized before the first
 * call.
 */
package cn.mivaro.wisdom.utils;

import android.content.Context;

import cn.mivaro.wisdom.app.WisdomApplication;

import com.tencent.mmkv.MMKV;

public class UserPreference {

    private static String USER_PREFERENCE = "user_preference";
    private static MMKV mUserPreferences;

    /**
     * 确保UserPreference被初始化好
     */
    public static void ensureIntializePreference(Context context) {
        // Returns early once the instance is set, so repeated calls keep the first instance.
        if (null != mUserPreferences)
            return;
        mUserPreferences = MMKV.defaultMMKV();
    }

    public static void save(String key, String value) {
        getUserPreferences().encode(key, value);
    }

    public static void save(String key, int value) {
        getUserPreferences().encode(key, value);
    }

    public static void save(String key, boolean value) {
        getUserPreferences().encode(key, value);
    }

    public static void save(String key, long value) {
        getUserPreferences().encode(key, value);
    }

    /**
     * The Float is unboxed, so a null value throws NullPointerException.
     */
    public static void save(String key, Float value) {
        getUserPreferences().encode(key, value.floatValue());
    }

    public static String read(String key, String defValue) {
        return getUserPreferences().decodeString(key, defValue);
    }

    /**
     * The overload chosen follows the default's type: read("k", 0) decodes an int, read("k", 0L) a
     * long, and a key never stored gives the default back.
     */
    public static int read(String key, int defValue) {
        return getUserPreferences().decodeInt(key, defValue);
    }

    public static long read(String key, long defValue) {
        return getUserPreferences().decodeLong(key, defValue);
    }

    public static float read(String key, float defValue) {
        return getUserPreferences().decodeFloat(key, defValue);
    }

    public static boolean read(String key, boolean defValue) {
        return getUserPreferences().decodeBool(key, defValue);
    }

    /**
     * Clears the whole default MMKV store, so any other code using defaultMMKV loses its keys too.
     */
    public static void clean() {
        getUserPreferences().clear();
    }

    public static void remove(String key) {
        getUserPreferences().remove(key);
    }

    private static MMKV getUserPreferences() {
        if (null == mUserPreferences) {
            ensureIntializePreference(WisdomApplication.wisdomApplication);
        }
        return mUserPreferences;
    }
}
