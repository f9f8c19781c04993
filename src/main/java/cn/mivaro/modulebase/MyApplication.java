/*
 * Application base that initializes MMKV storage at startup and publishes itself through a static
 * accessor. It also holds app-wide state: the current activity set by BaseActivity, a static list
 * of weak activity references and a font-icon-dark flag. closeApp walks that list to finish each
 * activity that is still alive, then kills the process.
 */
package cn.mivaro.modulebase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.tencent.mmkv.MMKV;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    private static MyApplication mAppContext;
    public Activity currentActivity;

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }


    /**
     * Weak references let activities be collected without being removed here; closeApp skips
     * entries whose referent is already gone.
     */
    private static List<WeakReference<Activity>> activities = new ArrayList<>();

    public List<WeakReference<Activity>> getActivities() {
        return activities;
    }

    public void closeApp() {
        //结束所有已记录的activity，清空容器后结束进程
        if (activities != null) {
            for (WeakReference<Activity> activity : activities) {
                Activity target = activity.get();
                if (target != null) {
                    target.finish();
                }
            }
            // Nulling the list makes a second closeApp skip the loop, and getActivities returns
            // null afterwards.
            activities = null;
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    private boolean fontIconDark = false;

    public boolean isFontIconDark() {
        return fontIconDark;
    }

    public void setFontIconDark(boolean fontIconDark) {
        this.fontIconDark = fontIconDark;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        //初始化mmkv，提供持久化数据的方法
        MMKV.initialize(this);
        // Assigned after MMKV is initialized, so getAppContext returns null until this onCreate
        // has run.
        mAppContext = this;

    }

    public static MyApplication getAppContext() {
        return mAppContext;
    }
}
