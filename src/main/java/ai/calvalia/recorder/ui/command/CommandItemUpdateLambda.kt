/*
 * Runs the suspend fetcher and, when it yields a command, switches to the main dispatcher to
 * replace the list row, since adapter changes touch views.
 */
package ai.calvalia.recorder.ui.command

import ai.calvalia.recorder.model.Shortcut
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取编辑后的命令，并在主线程替换列表项
 */
class CommandItemUpdateLambda(private val fetch: suspend () -> Shortcut.CommandItem?, private val fragment: CommandListFragment, private val position: Int, private val item: Shortcut.CommandItem) {
    suspend operator fun invoke() {
        // A null result, such as when no editor was selected, leaves the list unchanged.
        fetch()?.let { newCommand ->
            withContext(Dispatchers.Main) { CommandItemReplaceLambda(fragment, position, item, newCommand)() }
        }
    }
}
