/*
 * Handles a button click on one of several dialogs by casting the stored target to the type its
 * branch needs and running that branch's action: clearing the profile, opening accessibility
 * settings, starting login off the main thread, or finishing an activity.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import ai.calvalia.voice.app.ui.clearProfile
import ai.calvalia.voice.app.ui.SettingsActivity
import ai.calvalia.assistant.ui.LoginFragment
import androidx.lifecycle.lifecycleScope
import app.activity.ActivityHolder
import app.settings2.LoginStartup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// One listener class serves several dialogs; kind picks the action to run.
class DialogClickListener(
    val target: Any,
    val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(pDialogInterface: DialogInterface, piWitch: Int) {
        // Any kind other than 0 to 2 falls to the else branch, which needs an ActivityHolder; a
        // target of the wrong type for its kind throws ClassCastException.
        when (kind) {
            0 -> {
                val lSettingsFragment2 = target as SettingsActivity.SettingsFragment
                // Runs in the fragment's lifecycle scope, so the work is cancelled if the fragment
                // is destroyed.
                lSettingsFragment2.lifecycleScope.launch { clearProfile() }
                pDialogInterface.dismiss()
            }
            1 -> {
                val lContext = target as Context
                val intent = Intent("android.settings.ACCESSIBILITY_SETTINGS")
                // The new-task flag lets startActivity work when the context is not an activity.
                intent.flags = intent.flags or Intent.FLAG_ACTIVITY_NEW_TASK
                lContext.startActivity(intent)
            }
            2 -> {
                val lLoginFragment = target as LoginFragment
                // Constructs LoginStartup on the IO dispatcher.
                lLoginFragment.lifecycleScope.launch(
                    Dispatchers.IO
                ) { LoginStartup(lLoginFragment) }
            }
            else -> {
                (target as ActivityHolder).activity.finish()
            }
        }
    }
}
