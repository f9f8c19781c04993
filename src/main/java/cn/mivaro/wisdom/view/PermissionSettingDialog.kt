package cn.mivaro.wisdom.view

import android.content.Intent
import android.net.Uri
import android.provider.Settings

import cn.mivaro.wisdom.R

/**
 * Shown after a never-ask denial: confirm opens the app's page in the system settings.
 */
class PermissionSettingDialog : PermissionTipsDialog() {
    override val titleRes = R.string.permission_setting_title
    override val contentRes = R.string.permission_setting_content

    override fun onConfirm() {
        startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", requireContext().packageName, null)))
    }
}
