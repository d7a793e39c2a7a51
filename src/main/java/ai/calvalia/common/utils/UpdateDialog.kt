package ai.calvalia.common.utils

import R.MultiActionClickListener
import ai.calvalia.common.network.service.updater.model.UpdateApkInfo
import android.view.View
import android.widget.TextView
import com.king.app.dialog.fragment.BaseDialogFragment

/**
 * The update offer UpdateChecker shows for the "apkInfo" argument: version and notes; confirm
 * starts the download (MultiActionClickListener kind 6) and closes the dialog.
 */
class UpdateDialog : BaseDialogFragment() {

    override fun getRootLayoutId(): Int = com.king.app.dialog.R.layout.app_dialog

    override fun init(rootView: View) {
        val info = requireArguments().getSerializable("apkInfo") as UpdateApkInfo
        setText(rootView.findViewById<TextView>(com.king.app.dialog.R.id.tvDialogTitle), "发现新版本 v${info.name}")
        setText(rootView.findViewById<TextView>(com.king.app.dialog.R.id.tvDialogContent), info.description)
        rootView.findViewById<View>(com.king.app.dialog.R.id.btnDialogCancel).setOnClickListener { dismiss() }
        val download = MultiActionClickListener(6, requireContext(), info)
        rootView.findViewById<View>(com.king.app.dialog.R.id.btnDialogConfirm).setOnClickListener {
            download.onClick(it)
            dismiss()
        }
    }
}
