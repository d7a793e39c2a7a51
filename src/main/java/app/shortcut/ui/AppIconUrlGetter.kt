package app.shortcut.ui

import ai.calvalia.recorder.model.Shortcut
import kotlin.jvm.functions.Function1

/**
 * Stateless singleton that returns an app item's icon URL.
 */
object AppIconUrlGetter : Function1<Shortcut.AppItem, String> {
    override fun invoke(item: Shortcut.AppItem): String {
        return item.iconUrl
    }
}
