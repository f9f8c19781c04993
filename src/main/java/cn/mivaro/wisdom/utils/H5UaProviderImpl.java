/*
 * Extends the web container's user agent with an app tag and the AppUtil version name, and also
 * logs the result.
 */
package cn.mivaro.wisdom.utils;

import android.util.Log;

import com.alipay.mobile.nebula.provider.H5UaProvider;

public class H5UaProviderImpl implements H5UaProvider {
    @Override
    public String getUa(String userAgent) {
        Log.e("useragent", userAgent + " XZT_Android Version:" + AppUtil.getVersionName());
        return userAgent + " XZT_Android Version:" + AppUtil.getVersionName();
    }
}
