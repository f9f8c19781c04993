/*
 * Handles calls from web pages running in the H5 container, each as a static method taking the
 * page's JSON params or event. Storage calls read "key" and "value" under "data" and pass them to
 * UserPreference. Login saves the user id there and binds it for push; logout unbinds push and
 * removes the id. Navigation calls toggle the title view of a SplashActivity. Permission calls
 * answer the page through H5BridgeContext with a success flag.
 */
package cn.mivaro.wisdom.utils

import android.util.Log
import cn.mivaro.wisdom.activity.SplashActivity
import cn.mivaro.wisdom.app.ApplicationUtil
import cn.mivaro.wisdom.app.WisdomApplication
import cn.mivaro.wisdom.view.PermissionRequestDialog
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.xyz.library_push.PushManager
import pub.devrel.easypermissions.EasyPermissions

object MyJsApiPluginUtil {
    /**
     * Preference key for the logged-in user's id; getUserId in WisdomUtil reads the same "userId"
     * key.
     */
    const val USER_ID_KEY = "userId"

    /**
     * 存储本地数据
     *
     * @param jsonObject
     */
    @JvmStatic
    fun storageSet(jsonObject: JSONObject) {
        try {
            // A missing "data" object makes getJSONObject return null, so the next call throws and
            // ends in the catch, and nothing is saved.
            val jsonObjData = jsonObject.getJSONObject("data")
            val key = jsonObjData.getString("key")
            val value = jsonObjData.getString("value")
            // An empty or missing key or value is skipped, so a page cannot store an empty string
            // through this call.
            if (!key.isNullOrEmpty() && !value.isNullOrEmpty()) {
                UserPreference.save(key, value)
            }
        } catch (e: Exception) {
            Log.e("MyJsApiPluginUtil", "storageSet: $e")
        }
    }

    /**
     * 获取本地数据
     *
     * @param jsonObject
     * @param context
     */
    @JvmStatic
    fun storageGet(jsonObject: JSONObject, context: H5BridgeContext?) {
        try {
            val jsonObjData = jsonObject.getJSONObject("data")
            val key = jsonObjData.getString("key")
            if (key != null) {
                // Reads with an empty default, so an absent key still answers the page with
                // success true and message "".
                val value = UserPreference.read(key, "")
                // Without a bridge context the value is read but no reply is sent to the page.
                if (context != null) {
                    val responseData = JSONObject()
                    responseData["success"] = true
                    responseData["message"] = value
                    context.sendBridgeResult(responseData)
                }
            }

        } catch (e: Exception) {
            Log.e("MyJsApiPluginUtil", "storageGet: $e")
        }
    }

    /**
     * 移除本地数据
     *
     * @param jsonObject
     */
    @JvmStatic
    fun storageRemove(jsonObject: JSONObject) {
        try {
            val jsonObjData = jsonObject.getJSONObject("data")
            val key = jsonObjData.getString("key")
            // Unlike storageSet, the key goes to remove without a null or empty check.
            UserPreference.remove(key)
        } catch (e: Exception) {
            Log.e("MyJsApiPluginUtil", "storageRemove: $e")

        }
    }

    /**
     * 清空本地数据
     */
    @JvmStatic
    fun storageClear() {
        UserPreference.clean()
    }

    /**
     * 隐藏导航栏
     *
     * @param h5Event
     */
    @JvmStatic
    fun hideNavigation(h5Event: H5Event?) {
        try {
            // Returns quietly when there is no event or activity. Only a SplashActivity has its
            // title view hidden; any other activity is left as it is.
            if (h5Event?.activity == null) {
                return
            }

            val activity = h5Event.activity
            if (activity is SplashActivity) {
                activity.setWisdomWebTitleViewShow(false)
            }
        } catch (e: Exception) {
            Log.e("MyJsApiPluginUtil", "hideNavigation: $e")
        }
    }

    /**
     * 显示导航栏
     *
     * @param h5Event
     */
    @JvmStatic
    fun showNavigation(h5Event: H5Event?) {
        try {
            // Same guard as hideNavigation; only a SplashActivity shows its title view again.
            if (h5Event?.activity == null) {
                return
            }
            val activity = h5Event.activity
            if (activity is SplashActivity) {
                activity.setWisdomWebTitleViewShow(true)
            }
        } catch (e: Exception) {
            Log.e("MyJsApiPluginUtil", "showNavigation: $e")
        }
    }

    /**
     * 登录后保存 userId 并绑定推送别名
     *
     * @param jsonObject
     */
    @JvmStatic
    fun userLogin(jsonObject: JSONObject) {
        println(jsonObject.toJSONString())
        try {
            val jsonObjData = jsonObject.getJSONObject("data")
            val uid = jsonObjData.getString(USER_ID_KEY)
            // The id is saved only when present, then handed to push binding so the push alias
            // matches the stored user.
            uid?.let {
                UserPreference.save(USER_ID_KEY, it)
            }
            bindUserIdAfterLogin(uid)
        } catch (e: Exception) {
            Log.e("MyJsApiPluginUtil", "userLogin: $e")

        }
    }

    /**
     * 注销时解绑推送别名
     */
    @JvmStatic
    fun userLoginOut() {
        // Unbinds push before deleting the local id, the reverse of the order userLogin uses.
        PushManager.unBindPush(WisdomApplication.wisdomApplication)
        removeLocalUserID()
    }

    /**
     * 删除本地 userId
     */
    private fun removeLocalUserID() {
        UserPreference.remove(USER_ID_KEY)
    }

    /**
     * 检测是否拥有权限
     */
    @JvmStatic
    fun checkPermission(params: JSONObject, h5BridgeContext: H5BridgeContext) {
        try {
            // Each element of data.permission is cast to String. A missing array or a non-string
            // element throws, and the catch answers success false, so the page gets one reply in
            // every case.
            val permissions: List<String> = params.getJSONObject("data").getJSONArray("permission").map { it as String }
            val activity = ApplicationUtil.getCurrentActivity()
            // Success is true only when every listed permission is already granted; for example,
            // two permissions with one granted give false.
            if (EasyPermissions.hasPermissions(activity, *permissions.toTypedArray())) {
                val callbackJSON = JSONObject().apply {
                    put("success",true)
                }
                h5BridgeContext.sendBridgeResult(callbackJSON)
            } else {
                val callbackJSON = JSONObject().apply {
                    put("success",false)
                }
                h5BridgeContext.sendBridgeResult(callbackJSON)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            h5BridgeContext.sendBridgeResult(JSONObject().apply {
                put("success",false)
            })
        }

    }

    /**
     * 检测并且请求权限
     */
    @JvmStatic
    fun requestPermission(params: JSONObject, h5BridgeContext: H5BridgeContext) {
        try {
            val data = params.getJSONObject("data")
            val permissions: List<String> = data.getJSONArray("permission").map { it as String }
            // permission_describe holds the display names that the dialog shows alongside the
            // permissions, read in the same order.
            val permissionNames: List<String> = data.getJSONArray("permission_describe").map { it as String }
            val activity = ApplicationUtil.getCurrentActivity()

            // Permissions that are already granted are answered at once and the method returns, so
            // no dialog is shown.
            if (EasyPermissions.hasPermissions(activity, *permissions.toTypedArray())) {
                val callbackJSON = JSONObject().apply {
                    put("success",true)
                }
                h5BridgeContext.sendBridgeResult(callbackJSON)
                return
            }

            val title = data.getString("title")
            // One result object is shared by both callbacks and filled only when the dialog
            // reports back, so that reply reaches the page after this method has returned.
            val result = JSONObject()
            PermissionRequestDialog.checkPermission(ApplicationUtil.getCurrentActivity(), title, permissionNames, permissions, object : PermissionRequestDialog.PermissionCallback {
                override fun onPermissionGranted() {
                    result["success"] = true
                    h5BridgeContext.sendBridgeResult(result)
                }

                override fun onPermissionDenied() {
                    result["success"] = false
                    h5BridgeContext.sendBridgeResult(result)
                }
            })

        } catch (e: Exception) {
            // Any parse failure before the dialog opens is answered with success false here.
            Log.e("MyJsApiPluginUtil", "checkPermission: $e")

            val callbackJSON = JSONObject().apply {
                put("success",false)
            }
            h5BridgeContext.sendBridgeResult(callbackJSON)
        }
    }
}
