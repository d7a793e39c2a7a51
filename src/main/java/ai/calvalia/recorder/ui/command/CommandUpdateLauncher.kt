/*
 * Acts as the result handler for editing one list row. Given the fetcher, it launches on the
 * fragment's lifecycleScope with Dispatchers.IO, so fetching runs off the main thread and is
 * cancelled when that lifecycle is destroyed.
 */
package ai.calvalia.recorder.ui.command

import ai.calvalia.recorder.model.Shortcut
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 在 IO 线程启动命令列表的更新
 */
class CommandUpdateLauncher(private val fragment: CommandListFragment, private val position: Int, private val item: Shortcut.CommandItem) : (suspend () -> Shortcut.CommandItem?) -> Unit {
    override operator fun invoke(fetch: suspend () -> Shortcut.CommandItem?) {
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            CommandItemUpdateLambda(fetch, fragment, position, item)()
        }
    }
}
