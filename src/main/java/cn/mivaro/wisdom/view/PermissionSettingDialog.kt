package cn.mivaro.wisdom.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import cn.mivaro.wisdom.R

/**
 * Shown after a never-ask denial: confirm opens the app's page in the system settings.
 */
class PermissionSettingDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.dialog_permission_tips, container, false)
        rootView.findViewById<TextView>(R.id.tv_tips_title).setText(R.string.permission_setting_title)
        rootView.findViewById<TextView>(R.id.tv_tips_content).setText(R.string.permission_setting_content)
        rootView.findViewById<TextView>(R.id.tv_tips_cancel).setOnClickListener { dismiss() }
        rootView.findViewById<TextView>(R.id.tv_tips_confirm).setOnClickListener {
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", requireContext().packageName, null)))
            dismiss()
        }
        return rootView
    }
}
