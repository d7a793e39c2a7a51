package app.dialog

// Roles of app.dialog.DialogClickListener moved out of the build until their types compile:
// kind 2 (login) and the rest (finish the holder's activity).

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import ai.calvalia.assistant.ui.LoginFragment
import ai.calvalia.voice.app.ui.clearProfile
import androidx.lifecycle.lifecycleScope
import app.activity.ActivityHolder
import app.settings2.LoginStartup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// One listener class serves several dialogs; kind picks the action to run.
class DialogClickListenerRoles(
    val target: Any,
    val kind: Int
) : DialogInterface.OnClickListener {
    /**
     * kind must agree with the runtime type of target; any other pairing makes the cast below
     * throw ClassCastException.
     */
    override fun onClick(pDialogInterface: DialogInterface, piWitch: Int) {
        when (kind) {
            2 -> {
                val lLoginFragment = target as LoginFragment
                // Runs on the IO dispatcher inside the fragment's lifecycle scope, so the work is
                // cancelled if the fragment is destroyed.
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
