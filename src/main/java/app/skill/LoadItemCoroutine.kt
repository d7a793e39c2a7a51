/*
 * Sends one service request for a list item and passes its result to deleteResultCoroutine on the
 * main thread. An InteractiveItem uses its interactive id, and a ShortcutItem uses its shortcut
 * id. Any other item returns with no call and no toast.
 */
package app.skill

import com.mikepenz.fastadapter.GenericItem
import app.network3.ServiceCall
import app.network3.ServiceResult
import app.shortcut.list.InteractiveItem
import app.shortcut.list.ShortcutItem
import app.task2.DeleteInteractiveState
import app.task2.FindNodesByOcrState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadItemCoroutine(item: GenericItem, fragment: ModelFactoryItem) {
    val result: ServiceResult<*>
    if (item is InteractiveItem) {
        result = ServiceCall.callService(DeleteInteractiveState(item.interactive.id))
    } else if (item is ShortcutItem) {
        result = ServiceCall.callService(FindNodesByOcrState(item.shortcut.id))
    } else {
        return
    }
    withContext(Dispatchers.Main) {
        deleteResultCoroutine(result, fragment)
    }
}
