/*
 * Tracks activities for the whole app through lifecycle callbacks. Each created activity is added
 * to aliveActivities and removed when it is destroyed, while mCurrentActivity holds the most
 * recently resumed one.
 */
package cn.mivaro.wisdom.app

import android.app.Activity
import android.app.Application
import android.os.Bundle

class WisdomActivityLifecycle : Application.ActivityLifecycleCallbacks {
    /**
     * Reading it before any resume throws; it is not cleared on destroy, so it can refer to a
     * destroyed activity.
     */
    lateinit var mCurrentActivity: Activity
    val aliveActivities: MutableList<Activity> = ArrayList()
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        aliveActivities.add(activity)
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        mCurrentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        aliveActivities.remove(activity)
    }
}
