package app.permission

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher

/**
 * Launches [launcher] with [input] once the overlay permission the recorder's floating window
 * needs is held. As in ShortcutDetailActivity.requestOverlayPermission, Android 11 (API 30) and
 * later count as granted; below that, a missing permission opens its settings page instead.
 */
object PermissionHelper {
    fun <I> request(context: Context, input: I, needOverlay: Boolean, launcher: ActivityResultLauncher<I>) {
        if (needOverlay && Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !Settings.canDrawOverlays(context)) {
            context.startActivity(
                Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${context.packageName}"))
            )
            return
        }
        launcher.launch(input)
    }
}
