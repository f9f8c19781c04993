/*
 * Acts as the application entry point. On create it stores itself in the companion singleton,
 * registers the activity tracker and sets up MMKV and push preferences. The mPaaS framework is
 * started separately through initMPass, which reports completion through MPassInitCallBack.
 */
package cn.mivaro.wisdom.app

import android.app.Application

import com.alipay.mobile.framework.quinoxless.QuinoxlessFramework
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.mpaas.mps.adapter.api.MPPush
import com.tencent.mmkv.MMKV
import com.xyz.library_push.PushManager


class WisdomApplication : Application() {
    val appjsMap = HashMap<String, H5BridgeContext>()

    val wisdomActivityLifecycle = WisdomActivityLifecycle()
    override fun onCreate() {
        super.onCreate()
        // Assigned first so that later code reading the lateinit singleton does not throw.
        wisdomApplication = this
        registerActivityLifecycleCallbacks(wisdomActivityLifecycle)
        initLib()
    }

    fun initMPass(callbacks : MPassInitCallBack) {
        //已处于 Quinoxless 模式时直接回调
        if (QuinoxlessFramework.isQuinoxlessMode()) {
            callbacks.finish()
            return
        }
        //初始化框架
        QuinoxlessFramework.setup(this) {
            callbacks.finish()
        }
        QuinoxlessFramework.init()

        //推送
        MPPush.init(this)
    }

    private fun initLib(){
        initMMKV()
        initPush()
    }

    private fun initPush(){
        // Supplies the user id through a lambda rather than a fixed value, so the current id is
        // read when the lambda is called.
        PushManager.setPreference {
            cn.mivaro.wisdom.utils.getUserId()
        }
    }

    private fun initMMKV(){
        MMKV.initialize(this)
    }

    interface MPassInitCallBack{
        fun finish()
    }

    companion object{
        lateinit var wisdomApplication: WisdomApplication
    }

}
