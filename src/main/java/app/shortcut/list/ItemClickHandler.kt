/*
 * Handles list clicks. An InteractiveItem opens InteractiveDetailActivity, with the interactive
 * and the fragment's scene as extras. A ShortcutItem is passed to ShortcutLauncher together with
 * the same scene. Every path returns false.
 */
package app.shortcut.list

import ai.calvalia.recorder.ui.shortcut.InteractiveDetailActivity
import android.content.Intent
import android.view.View
import app.shortcut.ShortcutLauncher
import com.mikepenz.fastadapter.GenericItem
import com.mikepenz.fastadapter.IAdapter

class ItemClickHandler(
    val fragment: ShortcutListFragment,
) : (View?, IAdapter<GenericItem>, GenericItem, Int) -> Boolean {
    override fun invoke(
        view: View?,
        adapter: IAdapter<GenericItem>,
        item: GenericItem,
        position: Int
    ): Boolean {
        when (item) {
            is InteractiveItem -> {
                // A fragment with no activity cannot start anything, so the click is ignored.
                val activity = fragment.activity ?: return false
                val scene = fragment.scene
                val intent = Intent(activity, InteractiveDetailActivity::class.java)
                    .putExtra("interactive", item.interactive)
                    .putExtra("scene", scene)
                activity.startActivity(intent)
            }
            is ShortcutItem -> {
                val activity = fragment.activity ?: return false
                val scene = fragment.scene
                ShortcutLauncher.launch(activity, item.shortcut, false, scene)
            }
        }
        // TitleItem and any other item type do nothing when clicked.
        return false
    }
}
