package app.shortcut.list

import ai.calvalia.recorder.R
import ai.calvalia.recorder.model.Interactive
import ai.calvalia.recorder.model.Shortcut
import androidx.annotation.UiThread
import com.mikepenz.fastadapter.GenericItem
import com.mikepenz.fastadapter.adapters.FastItemAdapter

class ShortcutListAdapter : FastItemAdapter<GenericItem>() {

    /**
     * Update the items based on [interactiveList] and [shortcutList].
     */
    @UiThread
    fun updateItems(interactiveList: List<Interactive>, shortcutList: List<Shortcut>) {
        // Copies, so matched entries can be dropped without changing the caller's lists; whatever
        // remains afterwards has no item yet.
        val tempInteractives = interactiveList.toMutableList()
        val tempShortcuts = shortcutList.toMutableList()

        // Iterate over items.
        // Remove obsolete InteractiveItem and ShortcutItem.
        // Update the item if its interactive or shortcut has been modified.
        // Remove from tempInteractives and tempShortcuts if an item already exists.
        var index = adapterItemCount - 1
        // Going from the last index down keeps lower indices valid when the item at index is
        // dropped.
        while (index >= 0) {
            when (val item = getAdapterItem(index)) {
                is ShortcutItem -> {
                    // Matched by id. If several entries share an id, each item removes only one
                    // copy, and the others stay in tempShortcuts as new entries.
                    val shortcut = shortcutList.find { shortcut ->
                        shortcut.id == item.shortcut.id
                    }
                    when {
                        // Remove obsolete shortcut
                        shortcut == null -> remove(index)
                        else -> tempShortcuts.remove(shortcut)
                    }
                    // Compared with equals, not identity, so an item is rebuilt at the same index
                    // only when its data differs.
                    if (shortcut != null && shortcut != item.shortcut) {
                        remove(index)
                        add(index, ShortcutItem(shortcut))
                    }
                }
                is InteractiveItem -> {
                    val interactive = interactiveList.find { interactive ->
                        interactive.id == item.interactive.id
                    }
                    when {
                        // Remove obsolete interactive
                        interactive == null -> remove(index)
                        else -> tempInteractives.remove(interactive)
                    }
                    if (interactive != null && interactive != item.interactive) {
                        remove(index)
                        add(index, InteractiveItem(interactive))
                    }
                }
                is TitleItem -> {
                    // A title is dropped only when its whole source list is empty, not when it
                    // merely has no items below it.
                    if (item.textRes == R.string.shortcut_list_title_own_interactives
                        && interactiveList.isEmpty()
                    ) {
                        // Remove title item if there is no own interactive
                        remove(index)
                    } else if (item.textRes == R.string.shortcut_list_title_own_shortcuts
                        && shortcutList.isEmpty()
                    ) {
                        // Remove title item if there is no own shortcut
                        remove(index)
                    }
                }
                else -> {
                    // Do nothing
                }
            }
            index--
        }

        // Find indices of title items
        var ownInteractivesTitleIndex = -1
        var ownShortcutsTitleIndex = -1
        // If two titles use the same resource, the later index wins.
        itemAdapter.itemList.items.forEachIndexed { index, next ->
            val item = next
            if (item is TitleItem) {
                when (item.textRes) {
                    R.string.shortcut_list_title_own_interactives -> ownInteractivesTitleIndex =
                        index
                    R.string.shortcut_list_title_own_shortcuts -> ownShortcutsTitleIndex = index
                }
            }
        }

        // Add new ShortcutItem
        if (tempShortcuts.isNotEmpty()) {
            // Add title item at the end
            if (ownShortcutsTitleIndex == -1) {
                itemAdapter.add(listOf(TitleItem(R.string.shortcut_list_title_own_shortcuts)))
                ownShortcutsTitleIndex = adapterItemCount - 1
            }

            // Insert new shortcuts right below the title item.
            var i = tempShortcuts.size - 1
            while (i >= 0) {
                // Called for the last element first. Each item goes right below the title, so [A,
                // B, C] goes in as C, B, A and ends up as A, B, C.
                add(ownShortcutsTitleIndex + 1, ShortcutItem(tempShortcuts[i]))
                i--
            }
        }

        // Add new InteractiveItem
        if (tempInteractives.isNotEmpty()) {
            // Add title item at the top
            if (ownInteractivesTitleIndex == -1) {
                // Runs after the shortcut block, and ownShortcutsTitleIndex is not used after this
                // point.
                add(0, TitleItem(R.string.shortcut_list_title_own_interactives))
                ownInteractivesTitleIndex = 0
            }
            // Insert new interactives right below the title item.
            var i = tempInteractives.size - 1
            while (i >= 0) {
                // Same back-to-front order as for shortcuts, so the list order is kept under the
                // title.
                add(ownInteractivesTitleIndex + 1, InteractiveItem(tempInteractives[i]))
                i--
            }
        }
    }
}
