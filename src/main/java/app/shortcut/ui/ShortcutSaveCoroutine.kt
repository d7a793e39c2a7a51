/*
 * Fills a shortcut's app fields from its related apps, saves it through the service, and reports
 * the result on the main thread.
 */
package app.shortcut.ui

import ai.calvalia.common.utils.GsonUtils
import ai.calvalia.recorder.model.Shortcut
import ai.calvalia.recorder.ui.shortcut.ShortcutCommandFragment
import androidx.fragment.app.FragmentActivity
import logging.Logger
import app.network3.ServiceCall
import app.task2.ShortcutSaveTask
import app.task2.ShortcutTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ShortcutSaveCoroutine(
  fragment: ShortcutCommandFragment,
  activity: FragmentActivity,
  callback: Function1<Any?, Any?>,
) {
  val appList = fragment.shortcut.getRelatedAppList(activity)
  // All three strings join the same list in the same order, so the nth line of each names the same
  // app; an empty list gives empty strings.
  val appIconUrls = appList.joinToString(separator = "\n", transform = AppIconUrlGetter)
  val appLabels = appList.joinToString(separator = "\n", transform = AppLabelSelector)
  val packageNames = appList.joinToString(separator = "\n", transform = AppPackageSelector)
  val relatedApps = GsonUtils.toJson(appList)

  val shortcut = fragment.shortcut.copy(
    appIconUrls = appIconUrls,
    appLabels = appLabels,
    appIds = packageNames,
    appInfos = relatedApps,
  )
  // Stored before the branch so the task below sends the filled copy, not the old shortcut.
  fragment.shortcut = shortcut

  // A saved shortcut (id 0 or more) goes to ShortcutSaveTask (update); a new one, with no id yet,
  // to ShortcutTask (create).
  val result = if (fragment.shortcut.id >= 0) {
    ServiceCall.callService<Shortcut>(ShortcutSaveTask(fragment.shortcut))
  } else {
    ServiceCall.callService<Shortcut>(ShortcutTask(fragment.shortcut))
  }

  // Read once into a local so the null check lets it be passed on as non-null.
  val result2 = result.data
  if (result.success && result2 != null) {
    withContext(Dispatchers.Main) {
      updateShortcutCommand(
        fragment,
        result2
      ) { callback(it) }
    }
  } else {
    Logger.d("ShortcutCommandFragment", "save failed: " + result.message, result.error)
    withContext(Dispatchers.Main) {
      SaveFailureCallback(activity, callback, null).invokeSuspend(Unit)
    }
  }
}
