/*
 * Reacts to a recording error by showing a short toast and then opening the system accessibility
 * settings screen; the error text passed in is not used.
 */
package ai.calvalia.recorder.ui.command

import android.content.Intent
import android.widget.Toast
import callback.ErrorCallback

class AccessibilityPermissionCallback(
    private val fragment: CommandListFragment
) : ErrorCallback {

    override operator fun invoke(error: String) {
        Toast.makeText(
            fragment.context,
            "录制脚本失败，请开启无障碍服务",
            Toast.LENGTH_SHORT
        ).show()

        // requireContext throws if the fragment is detached, whereas the toast above only reads
        // the nullable context.
        val context = fragment.requireContext()
        val accessibility = Intent(
            "android.settings.ACCESSIBILITY_SETTINGS"
        )

        // The new-task flag lets startActivity work even when the context is not an Activity.
        accessibility.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK
        )
        context.startActivity(accessibility)
    }
}
