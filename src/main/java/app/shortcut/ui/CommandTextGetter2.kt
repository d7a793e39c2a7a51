/*
 * Singleton accessor that returns a command item's text, for use wherever a one-argument function
 * is expected.
 */
package app.shortcut.ui

import ai.calvalia.recorder.model.Shortcut
import kotlin.jvm.functions.Function1

object CommandTextGetter2 : Function1<Shortcut.CommandItem, Any?> {
    override fun invoke(item: Shortcut.CommandItem): Any? {
        return item.text
    }
}
