package app.adapter

import app.shortcut.list.ShortcutListFragment

/**
 * MainFragment's second tab: the same list of the user's interactives and shortcuts, outside the
 * main page, so their detail screens offer "use" instead of the main-page actions.
 */
class AdapterFactoryItem : ShortcutListFragment() {
    override val scene: String = "adapter_page"
}
