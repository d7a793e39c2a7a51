package app.skill

import android.view.View
import app.item.ItemOptions
import app.menu.ContextMenuInfo
import app.shortcut.list.InteractiveItem
import app.shortcut.list.ShortcutItem

class ContextMenuInvoker(
    private val fragment: ModelFactoryItem
): (View, ContextMenuInfo, ItemOptions, Int) -> Boolean {
    override fun invoke(view: View, menuInfo: ContextMenuInfo, item: ItemOptions, position: Int): Boolean {
        // The item is stored before the menu opens so the menu handler can read it.
        fragment.contextMenuItem = item
        if (item is ShortcutItem || item is InteractiveItem) {
            view.showContextMenu()
        }
        // The event is always consumed, even for items that show no menu.
        return true
    }
}
