package app.shortcut.ui

import ai.calvalia.recorder.model.Shortcut
import kotlin.jvm.functions.Function1

/**
 * Stateless singleton that returns an app item's icon URL, which may be null.
 */
object AppIconUrlGetter : Function1<Shortcut.AppItem, Any?> {
    override fun invoke(item: Shortcut.AppItem): Any? {
        return item.iconUrl
    }
}
