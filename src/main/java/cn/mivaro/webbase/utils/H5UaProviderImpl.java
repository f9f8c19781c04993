/*
 * Builds the web container's user agent by appending a fixed app marker and AppUtil's version code
 * to the default string, and logs the result.
 */
package cn.mivaro.webbase.utils;

import android.util.Log;

import com.alipay.mobile.nebula.provider.H5UaProvider;

public class H5UaProviderImpl implements H5UaProvider {
    @Override
    public String getUa( String defaultUaStr) {

        Log.e("useragent",defaultUaStr+" XZT_Android Version:"+ AppUtil.getVersioncode());
        //此处示例在用户的默认UA后面加入自定义信息
        return defaultUaStr+" XZT_Android Version:"+ AppUtil.getVersioncode();
    }
}
