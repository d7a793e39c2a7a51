/*
 * Asks the shortcut service for a share code for the summary fragment's shortcut and reports the
 * result. Failure is logged and shown as a short toast. Success shows a toast and finishes the
 * host activity. Toasts are switched onto the main dispatcher, so callers may run this from a
 * background coroutine.
 */
package app.shortcut.ui

import ai.calvalia.recorder.R
import ai.calvalia.recorder.ui.shortcut.ShortcutSummaryFragment
import android.widget.Toast
import logging.Logger
import app.network3.ServiceCall
import app.task2.ShortcutApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun publishShortcutCoroutine(
    fragment: ShortcutSummaryFragment
){
    val id = fragment.shortcut.id
    // The result exposes success, message and error. Only success chooses the branch.
    val serviceResult = ServiceCall.callService { ShortcutApi.service.shareShortcutCode(id) }
    if(!serviceResult.success) {
        Logger.d(
            "ShortcutSummaryFragment", "Failed to publish shortcut: ${serviceResult.message}",
            serviceResult.error
        )
        // 显示错误提示
        withContext(Dispatchers.Main) {
            Toast.makeText(
                fragment.requireContext(),
                fragment.getString(R.string.publish_failed),
                Toast.LENGTH_SHORT
            ).show()
        }
    } else {
        withContext(Dispatchers.Main){
            // 显示成功提示
            Toast.makeText(
                fragment.requireContext(),
                fragment.getString(R.string.publish_success),
                Toast.LENGTH_SHORT
            ).show()
        }

        // 关闭当前页面
        fragment.requireActivity().finish()
    }
}
