/*
 * Asks the service to clone a shortcut, then reports the outcome on the main thread. On success it
 * offers a dialog that can open the clone. On failure it logs the error and shows an error dialog.
 */
package app.shortcut.ui

import ai.calvalia.recorder.R
import ai.calvalia.recorder.model.Shortcut
import ai.calvalia.recorder.ui.shortcut.ShortcutDetailFragment
import androidx.appcompat.app.AlertDialog
import logging.Logger
import app.network3.ServiceCall
import app.shortcut.ShortcutLauncher
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun cloneShortcutTask(shortcut: Shortcut, fragment: ShortcutDetailFragment) {
    val response = ServiceCall.callService(
        app.task2.cloneShortcutRequest(shortcut.id)
    ).also { response ->
        if (response.success) {
            // Dialogs must be built on the main thread, whatever dispatcher the caller uses.
            withContext(Dispatchers.Main) {
                // A successful response without data ends the block silently, so no dialog
                // appears.
                val clonedShortcutId = response.data?.id ?: run {
                    return@withContext
                }
                // Show the clone success dialog
                MaterialAlertDialogBuilder(fragment.requireContext())
                    .setTitle(R.string.shortcut_cloned_title)
                    .setMessage(R.string.shortcut_cloned_message)
                    .setPositiveButton(R.string.open_cloned_shortcut) { _, _ ->
                        // Opens the clone, as ShortcutCloneSuccess does.
                        ShortcutLauncher.launch(fragment.requireActivity(), response.data, false, fragment.viewModel.scene)
                    }
                    .setNegativeButton(R.string.ok, null)
                    .show()
            }
        } else {
            // The failure is logged before switching threads, and the message and error are taken
            // as the service returned them.
            Logger.d(
                "ShortcutDetailFragment",
                "Failed to clone shortcut: ${response.message}",
                response.error
            )
            withContext(Dispatchers.Main) {
                AlertDialog.Builder(fragment.requireContext())
                    .setMessage(R.string.clone_failed_message)
                    .setNegativeButton(R.string.cancel, null)
                    .create()
                    .show()
            }
        }
    }
}
