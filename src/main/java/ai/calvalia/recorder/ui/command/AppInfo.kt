/*
 * Holds an app's display name, package name and icon drawable.
 */
package ai.calvalia.recorder.ui.command

import android.graphics.drawable.Drawable
import androidx.annotation.Keep

@Keep
data class AppInfo(
    val appName: String,
    val packageName: String,
    val icon: Drawable
)
