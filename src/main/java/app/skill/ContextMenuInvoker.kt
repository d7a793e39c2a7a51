/*
 * Records the tapped list item on the fragment as contextMenuItem, then opens the view's context
 * menu only for ShortcutItem or InteractiveItem rows. It always returns true, consuming the event.
 */
package app.skill

import android.view.View
import app.shortcut.list.InteractiveItem
import app.shortcut.list.ShortcutItem
import com.mikepenz.fastadapter.GenericItem
import com.mikepenz.fastadapter.IAdapter

class ContextMenuInvoker(
    private val fragment: ModelFactoryItem
): (View, IAdapter<GenericItem>, GenericItem, Int) -> Boolean {
    override fun invoke(view: View, menuInfo: IAdapter<GenericItem>, item: GenericItem, position: Int): Boolean {
        fragment.contextMenuItem = item
        if (item is ShortcutItem || item is InteractiveItem) {
            view.showContextMenu()
        }
        return true
    }
}
