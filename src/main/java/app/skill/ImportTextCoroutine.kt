package app.skill

import android.net.Uri
import app.shortcut.export.ShortcutExporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads the whole file as UTF-8. A null stream runs FileReadErrorToast, and a false import result
 * shows nothing.
 */
suspend fun importTextCoroutine(fragment: ModelFactoryItem, uri: Uri) {
    val inputStream = fragment.requireContext().contentResolver.openInputStream(uri)
    val text = inputStream?.use { String(it.readBytes(), Charsets.UTF_8) }
    if (text == null) {
        withContext(Dispatchers.Main) {
            FileReadErrorToast(fragment, null).invokeSuspend(Unit)
        }
    } else if (ShortcutExporter.importShortcut(fragment.requireContext(), text)) {
        withContext(Dispatchers.Main) {
            EnableStateContinuation(fragment, null).invokeSuspend(Unit)
        }
    }
}
