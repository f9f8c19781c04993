/*
 * Helpers reach the activity tracker through the WisdomApplication singleton to close every
 * tracked screen, to exit the process, or to return the resumed activity.
 */
package cn.mivaro.wisdom.app

import android.app.Activity

object ApplicationUtil {

    @JvmStatic
    fun exitApp(){
        finishAllActivities()
        // Ends the process right after finish was requested on each activity.
        kotlin.system.exitProcess(0)
    }


    @JvmStatic
    fun finishAllActivities(){
        WisdomApplication.wisdomApplication.wisdomActivityLifecycle.aliveActivities.apply {
            for (activity in this) {
                activity.finish()
            }
        }
    }

    @JvmStatic
    fun getCurrentActivity(): Activity {
        // Throws if no activity has resumed yet, because the field is lateinit.
        return WisdomApplication.wisdomApplication.wisdomActivityLifecycle.mCurrentActivity
    }

}
