/*
 * Function object that runs a recording action on the IO dispatcher inside the fragment's
 * lifecycle scope. If the action yields an item, that item is appended to the fragment's adapter
 * as one CommandItem row on the main thread, and the list is then synced.
 */
package ai.calvalia.recorder.ui.command

import ai.calvalia.recorder.model.Shortcut
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecordLauncher(
    private val fragment: CommandListFragment
) : (suspend () -> Shortcut.CommandItem?) -> Unit {

    override operator fun invoke(recordAction: suspend () -> Shortcut.CommandItem?) {
        // lifecycleScope cancels the recording once the fragment's lifecycle is destroyed.
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            val item = recordAction()
            // A null result, such as a failed or abandoned recording, adds no row.
            if (item != null) {
                withContext(Dispatchers.Main) {
                    fragment.fastAdapter
                        .itemAdapter
                        .add(
                            listOf(
                                CommandItem(
                                    item.text,
                                    item.shot
                                )
                            )
                        )

                    // The sync runs on the main thread after the row is added.
                    fragment
                        .syncCommandItems()
                }
            }
        }
    }
}
