/*
 * Checks whether the device location service is on, whether fine location permission is held, and
 * asks for that permission through RxPermissions, reporting the answer as one of three states. The
 * helpers share no state. The H5 plugin calls checkPermission first and only falls back to
 * requestPermission when it returns false.
 */
package cn.mivaro.wisdom.plugin

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.tbruyelle.rxpermissions3.RxPermissions

object LocationUtil {

    /**
     * Invoked from the subscription in requestPermission, once for the combined result of the
     * single requested permission.
     */
    interface PermissionListener {
        fun callBack(permissionState: PermissionState)
    }

    /**
     * Maps the RxPermissions flags in order: granted first, then the rationale flag is consulted
     * only for a denial.
     */
    enum class PermissionState {
        GRANTED,       //通过
        RATIONALE,     //未通过
        NOT_ASK        //勾选了 不再提示
    }

    /**
     * 判断位置服务是否打开
     */
    fun isLocationServiceEnabled(context: Context): Boolean {
        // From KitKat on, the integer LOCATION_MODE is read; older releases only expose the
        // allowed-providers string.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val locationMode: Int
            try {
                locationMode = Settings.Secure.getInt(
                        context.contentResolver, Settings.Secure.LOCATION_MODE
                )
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
                // A missing setting is treated the same as location switched off.
                return false
            }
            // Any mode other than OFF counts as enabled, including battery-saving or device-only
            // modes.
            locationMode != Settings.Secure.LOCATION_MODE_OFF
        } else {
            val locationProviders = Settings.Secure.getString(
                    context.contentResolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED
            )
            // A null or empty provider list means no provider is allowed.
            !TextUtils.isEmpty(locationProviders)
        }
    }

    /**
     * 判断定位权限权限
     */
    fun checkPermission(activity: Activity): Boolean {
        // Only fine location is checked, so a coarse-only grant returns false.
        return (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED)
    }

    /**
     * The Disposable from subscribe is dropped, so nothing unsubscribes if the activity goes away
     * before the user answers.
     */
    @SuppressLint("CheckResult")
    fun requestPermission(activity: FragmentActivity, permissionListener: PermissionListener) {
        val rxPermissions = RxPermissions(activity)
        rxPermissions
                .requestEachCombined(
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe { permission ->
                    if (permission.granted) {    // 用户已经同意该权限
                        permissionListener.callBack(PermissionState.GRANTED)
                    } else if (permission.shouldShowRequestPermissionRationale) { // 用户拒绝了该权限，但没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                        permissionListener.callBack(PermissionState.RATIONALE)
                    } else { // 用户拒绝了该权限，并且选中『不再询问』
                        permissionListener.callBack(PermissionState.NOT_ASK)
                    }
                }
    }
}
