package app.voice.floating

import ai.calvalia.voice.app.ui.activity.PermissionActivity
import ai.calvalia.voice.app.ui.activity.VoiceActivity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.voice.viewmodel.ConnectionState
import app.voice.viewmodel.VoiceViewModel
import util.VoiceServiceHelper

/** Taps on the floating voice windows: 2 entry (start a call), 3 listening (hang up), 4 loading (interrupt). */
class FloatingContentLambda(private val context: Context, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            2 -> {
                val intent = Intent(context, PermissionActivity::class.java)
                    .putStringArrayListExtra("extra_permissions", VoiceActivity.PERMISSIONS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            3 -> VoiceServiceHelper.stop(context)
            else -> ViewModelProvider(context.applicationContext as ViewModelStoreOwner)[VoiceViewModel::class.java]
                .setActionState(ConnectionState.Requested)
        }
    }
}
