package app.shortcut

import ai.calvalia.recorder.model.Shortcut
import ai.calvalia.recorder.ui.shortcut.ShortcutDetailActivity
import android.app.Activity
import android.content.Intent

/** Opens ShortcutDetailActivity on a shortcut; editMode starts it on the command list. */
object ShortcutLauncher {
    @JvmStatic
    fun launch(activity: Activity, shortcut: Shortcut?, editMode: Boolean, scene: String?) {
        val intent = Intent(activity, ShortcutDetailActivity::class.java)
            .putExtra("shortcut", shortcut)
            .putExtra("edit_mode", editMode)
            .putExtra("scene", scene)
        activity.startActivity(intent)
    }
}
