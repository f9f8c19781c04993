/*
 * Reads the app's version name from the package manager, using the application-wide context, and
 * hands it to an H5 bridge call. The reply is a JSON object whose success field is true and whose
 * message field holds the version name.
 */
package cn.mivaro.wisdom.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.mivaro.wisdom.app.WisdomApplication;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;

public class AppUtil {
    /**
     * Any exception thrown while building or sending the result is swallowed, so the bridge call
     * then gets no reply.
     */
    public static void getAppVersionName(final H5BridgeContext bridgeContext) {
        try {
            String versionName = AppUtil.getVersionName();
            JSONObject returnObj = new JSONObject();
            returnObj.put("success", true);
            returnObj.put("message", versionName);
            bridgeContext.sendBridgeResult(returnObj);
        } catch (Exception e) {
        }
    }

    public static String getVersionName() {
        try {
            Context context = WisdomApplication.wisdomApplication;
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A missing package yields an empty string, which getAppVersionName still sends with
            // success set to true.
            return "";
        }
    }
}
