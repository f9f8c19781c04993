/*
 * Looks up the installed package's version code through the application context. It either returns
 * that code or, for a bridge call, also sends it to the page as a JSON result with "success" and
 * "message".
 */
package cn.mivaro.webbase.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.mivaro.webbase.H5Application;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;

public class AppUtil {
    /**
     * The returned string is always the version code, whatever happens with the bridge send. Any
     * exception while sending is swallowed, and "-1" comes back when the package lookup fails.
     */
    public static String getAppVersionCode(H5BridgeContext sender){
        int versioncode=0;
        try {
            versioncode = getVersioncode();
            JSONObject object=new JSONObject();
            object.put("success",true);
            object.put("message",versioncode);
            sender.sendBridgeResult(object);
        }catch (Exception e){

        }
        return versioncode+"";
    }
    public static int getVersioncode() {
        try {
            Context context = H5Application.getAppContext();
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
