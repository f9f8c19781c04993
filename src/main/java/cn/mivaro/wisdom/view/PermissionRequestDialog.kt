/*
 * Shows a dialog that lists why permissions are needed, then requests them through RxPermissions
 * and reports one combined result through PermissionCallback. checkPermission creates and shows
 * the dialog, and onViewCreated fills in the texts and wires the two buttons. Confirm subscribes
 * an observer that counts granted and permanently denied permissions one by one. In onComplete it
 * calls onPermissionGranted only if every permission was granted. Otherwise it calls
 * onPermissionDenied and, if any permission was permanently denied, opens PermissionSettingDialog
 * on the current activity.
 */
package cn.mivaro.wisdom.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import cn.mivaro.wisdom.R
import cn.mivaro.wisdom.app.ApplicationUtil

import com.tbruyelle.rxpermissions3.Permission
import com.tbruyelle.rxpermissions3.RxPermissions

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Explains why permissions are needed before asking for them. Confirm starts the request. Cancel
 * reports denied. One that the system rebuilds (no arguments, so no callback) closes at once.
 */
class PermissionRequestDialog(
    private val title: String = "",
    private val permissionDescribe: List<String> = emptyList(),
    private val permission: List<String> = emptyList(),
    private val permissionCallback: PermissionCallback? = null
) : DialogFragment() {

    /**
     * Assigned in onCreateView and read in onViewCreated, so reading it before the view is
     * inflated throws.
     */
    private lateinit var rootView: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.dialog_permission_tips, container, false)
        // Touching outside and pressing back both fail to close the dialog, so only the cancel and
        // confirm buttons dismiss it.
        dialog?.setCanceledOnTouchOutside(false)
        isCancelable = false
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView.findViewById<TextView>(R.id.tv_tips_title).text = title
        // Each reason gets its own bullet line, so ["camera", "storage"] becomes "· camera\n·
        // storage", and an empty list leaves the content blank.
        rootView.findViewById<TextView>(R.id.tv_tips_content).text =
            permissionDescribe.map { "· $it" }.joinToString(separator = "\n")
        // dismiss does not return from this method, so the button listeners below are still
        // attached.
        if (permissionCallback == null) {
            dismiss()
        }
        rootView.findViewById<TextView>(R.id.tv_tips_cancel).setOnClickListener {
            permissionCallback?.onPermissionDenied()
            dismiss()
        }
        rootView.findViewById<TextView>(R.id.tv_tips_confirm).setOnClickListener {
            // The request must start before dismiss, because requireActivity throws once the
            // fragment is no longer attached.
            requestPermission()
            dismiss()
        }
    }

    private fun requestPermission() {
        RxPermissions(requireActivity())
            .requestEach(*(permission.toTypedArray()))
            .subscribe(object : Observer<Permission> {
                // Both counters belong to this one observer, so each request starts again from
                // zero.
                var passCount = 0
                var neverAskCount = 0
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: Permission) {
                    if (t.granted) {
                        passCount++
                    } else if (!t.shouldShowRequestPermissionRationale) {
                        neverAskCount++
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                    // With 3 permissions, 2 granted and 1 permanently denied, passCount is 2 and
                    // not 3, so denied is reported and neverAskCount 1 opens the settings dialog.
                    // If onError runs, neither callback fires.
                    if (passCount == permission.size) {
                        permissionCallback?.onPermissionGranted()
                        return
                    }
                    permissionCallback?.onPermissionDenied()
                    if (neverAskCount > 0) {
                        showPermissionSettingDialog()
                    }
                }
            })
    }

    private fun showPermissionSettingDialog() {
        // The settings dialog goes on the activity that ApplicationUtil reports as current, not
        // through this fragment, which was dismissed on confirm. Nothing appears if that activity
        // is not a FragmentActivity.
        val activity = ApplicationUtil.getCurrentActivity()
        if (activity is FragmentActivity) {
            PermissionSettingDialog().show(activity.supportFragmentManager, "PermissionSettingDialog")
        }
    }

    private fun jumpPermissionSetting() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", ApplicationUtil.getCurrentActivity().packageName, null)
        }
        ApplicationUtil.getCurrentActivity().startActivity(intent)
    }

    /**
     * Cancel always reports denied. Confirm reports exactly one of the two methods, and only when
     * the request completes.
     */
    interface PermissionCallback {
        fun onPermissionDenied()
        fun onPermissionGranted()
    }

    companion object {
        fun checkPermission(
            activity: Activity,
            title: String,
            permissionDescribe: List<String>,
            permission: List<String>,
            permissionCallback: PermissionCallback
        ) {
            // For an activity that is not a FragmentActivity, no dialog is shown and the callback
            // is never called.
            if (activity is FragmentActivity) {
                PermissionRequestDialog(title, permissionDescribe, permission, permissionCallback).show(
                    activity.supportFragmentManager, "PermissionTipsDialog1"
                )
            }
        }
    }
}
