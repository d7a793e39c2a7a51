package app.task2

import app.network3.ApiFactory

/**
 * Holds the shortcut service: reading instance loads this holder, config() creates the service
 * on first use.
 */
object DefaultFactoryItem {
    val instance = lazy(ApiFactory.shortcutApi)

    fun config() = instance.value as ShortcutApi
}
