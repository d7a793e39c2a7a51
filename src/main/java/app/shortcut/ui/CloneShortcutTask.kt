package app.shortcut.ui

import ai.calvalia.recorder.R
import ai.calvalia.recorder.model.Shortcut
import ai.calvalia.recorder.ui.shortcut.ShortcutDetailFragment
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import logging.Logger
import app.network3.ServiceCall
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Clones on the server, then shows a dialog on the main thread for either outcome.
 */
internal suspend fun cloneShortcutTask(shortcut: Shortcut, fragment: ShortcutDetailFragment) {
    val response = ServiceCall.callService(
        app.task2.cloneShortcutRequest(shortcut.id)
    ).also { response ->
        if (response.success) {
            // Dialog work switches to the main thread, and requireContext throws if the fragment
            // is detached.
            withContext(Dispatchers.Main) {
                // A successful response without an id shows no dialog at all.
                val clonedShortcutId = response.data?.id ?: run {
                    return@withContext
                }
                // Show the clone success dialog
                MaterialAlertDialogBuilder(fragment.requireContext())
                    .setTitle(R.string.shortcut_cloned_title)
                    .setMessage(R.string.shortcut_cloned_message)
                    .setPositiveButton(R.string.open_cloned_shortcut) { _, _ ->
                        val navOptions = NavOptions.Builder()
                            .setEnterAnim(R.anim.slide_in_right)
                            .setExitAnim(R.anim.slide_out_left)
                            .setPopEnterAnim(R.anim.slide_in_left)
                            .setPopExitAnim(R.anim.slide_out_right)
                            .setLaunchSingleTop(false)
                            .build()

                        val args = bundleOf("shortcutId" to clonedShortcutId)
                        // Single top is off, so the cloned detail screen stacks above the current
                        // one.
                        fragment.findNavController().navigate(
                            ai.calvalia.recorder.R.id.shortcutDetailFragment,
                            args,
                            navOptions
                        )
                    }
                    .setNegativeButton(R.string.ok, null)
                    .show()
            }
        } else {
            // Failures are logged off the main thread before the error dialog is shown.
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
