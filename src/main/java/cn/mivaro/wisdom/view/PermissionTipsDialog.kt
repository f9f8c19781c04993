/*
 * A dialog fragment with a title, a body, and cancel and confirm buttons; subclasses swap the two
 * string resources and what confirm does. By default confirm asks the host activity for storage
 * write permission with REQUEST_CODE, so the answer goes to that activity's permission callback,
 * not to this fragment.
 */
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
open class PermissionTipsDialog : DialogFragment() {
    protected open val titleRes = R.string.permission_storage_title
    protected open val contentRes = R.string.permission_storage_content

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.dialog_permission_tips, container, false)
        rootView.findViewById<TextView>(R.id.tv_tips_title).setText(titleRes)
        rootView.findViewById<TextView>(R.id.tv_tips_content).setText(contentRes)
        rootView.findViewById<TextView>(R.id.tv_tips_cancel).setOnClickListener { dismiss() }
        rootView.findViewById<TextView>(R.id.tv_tips_confirm).setOnClickListener {
            // onConfirm runs before dismiss, while the fragment is still attached, so
            // requireActivity and requireContext inside it succeed.
            onConfirm()
            dismiss()
        }
        return rootView
    }

    protected open fun onConfirm() {
        ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE)
    }

    companion object {
        const val REQUEST_CODE = 1
    }
}
