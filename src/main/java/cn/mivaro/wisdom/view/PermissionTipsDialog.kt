package cn.mivaro.wisdom.view

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment

import cn.mivaro.wisdom.R

/**
 * Shown when storage write is missing: explains it, and confirm asks for it.
 */
class PermissionTipsDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.dialog_permission_tips, container, false)
        rootView.findViewById<TextView>(R.id.tv_tips_title).setText(R.string.permission_storage_title)
        rootView.findViewById<TextView>(R.id.tv_tips_content).setText(R.string.permission_storage_content)
        rootView.findViewById<TextView>(R.id.tv_tips_cancel).setOnClickListener { dismiss() }
        rootView.findViewById<TextView>(R.id.tv_tips_confirm).setOnClickListener {
            ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE)
            dismiss()
        }
        return rootView
    }

    companion object {
        const val REQUEST_CODE = 1
    }
}
