/*
 * Application subclass for the web module that adds Quinoxless framework start-up, a lazily
 * created map from string keys to H5BridgeContext, and its own static instance accessor.
 * initClient sets up and starts the framework, then calls back once post-init completes.
 */
package cn.mivaro.webbase;

import android.content.Context;

import cn.mivaro.modulebase.MyApplication;

import com.alipay.mobile.framework.quinoxless.IInitCallback;
import com.alipay.mobile.framework.quinoxless.QuinoxlessFramework;
import com.alipay.mobile.h5container.api.H5BridgeContext;

import java.util.HashMap;

public class H5Application extends MyApplication {
    private static H5Application mAppContext;

    HashMap<String, H5BridgeContext> appjsMap;

    public HashMap<String, H5BridgeContext> getAppjsMap() {
        // Created on first access, including after setAppjsMap(null), so callers never get null
        // here.
        if (appjsMap == null) {
            appjsMap = new HashMap<>();
        }
        return appjsMap;
    }

    public void setAppjsMap(HashMap<String, H5BridgeContext> appjsMap) {
        this.appjsMap = appjsMap;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public interface CallBack {
        void finish();
    }

    public void initClient(final CallBack cb) {
        // If the framework is already in Quinoxless mode, the callback fires at once and setup is
        // skipped.
        if (QuinoxlessFramework.isQuinoxlessMode()) {
            if (cb != null) {
                cb.finish();
            }
            return;
        }
        QuinoxlessFramework.setup(this, new IInitCallback() {

            @Override
            public void onPostInit() {
                if (cb != null) {
                    cb.finish();
                }
            }
        });
        QuinoxlessFramework.init();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mAppContext = this;
    }

    public static H5Application getAppContext() {
        return mAppContext;
    }
}
