package R

// Roles of R.DispatchingClickListener (one merged click listener) that are out of the build: the
// shortcut-step fragments' "next" buttons and publish (kinds 6-9) and the voice mock's send button
// (kind 15) wait for their screens to compile; kinds 11-14 are Material internals (date picker,
// text field end icons) that the real library keeps package-private. Each app kind joins the
// when of DispatchingClickListener.onClick again once its types compile.

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun DispatchingClickListener.parkedOnClick(view: android.view.View) {
    when (kind) {
      6 -> {
        val item = target as ai.calvalia.recorder.ui.shortcut.ShortcutCommandFragment
        // With no navController, navigation is skipped but the event is still tracked.
        item.navHolder.navController?.navigate(ai.calvalia.recorder.R.id.action_to_add)
        ai.calvalia.common.utils.EventTracker.trackEvent(item.requireContext(), "skill_operation",
            mapOf(kotlin.Pair("skill_id", item.shortcut.id.toString())))
      }
      7 -> {
        val item = target as ai.calvalia.recorder.ui.shortcut.ShortcutInfoFragment
        val controller = item.navHolder.navController
        if (controller != null) {
          // popBackStack returns false when the list screen is not on the stack; the import screen
          // is popped instead, and the list is then opened fresh either way.
          if (!controller.popBackStack(ai.calvalia.recorder.R.id.command_list_fragment, true)) {
            controller.popBackStack(ai.calvalia.recorder.R.id.command_import_fragment, true)
          }
          controller.navigate(ai.calvalia.recorder.R.id.command_list_fragment)
        }
        // Stored app ids are newline-separated; the event takes commas, e.g. "a\nb" becomes "a,b".
        // A null value gives "".
        val appIds = item.shortcut.appIds?.replace('\n', ',') ?: ""
        ai.calvalia.common.utils.EventTracker.trackEvent(item.requireContext(), "skill_publish",
            mapOf(kotlin.Pair("skill_id", item.shortcut.id.toString()),
            kotlin.Pair("skill_apps", appIds)))
      }
      8 -> {
        val item = target as ai.calvalia.recorder.ui.shortcut.ShortcutPatternFragment
        item.navHolder.navController?.navigate(ai.calvalia.recorder.R.id.action_to_command)
        ai.calvalia.common.utils.EventTracker.trackEvent(item.requireContext(), "skill_config", mapOf(kotlin.Pair("skill_id", item.shortcut.id.toString())))
      }
      9 -> {
        val item = target as ai.calvalia.recorder.ui.shortcut.ShortcutSummaryFragment
        // Publishing runs on the IO dispatcher in the fragment's lifecycleScope, so it is
        // cancelled when that lifecycle ends.
        item.lifecycleScope.launch(Dispatchers.IO) { item.publishShortcut() }
      }
      11 -> {
        (target as com.google.android.material.datepicker.p).b()
        throw NullPointerException()
      }
      12 -> {
        val item = target as com.google.android.material.textfield.d_2
        if (item.i != null) {
          item.i!!.text?.clear()
          item.q()
        }
      }
      13 -> {
        (target as com.google.android.material.textfield.j_2).u()
      }
      14 -> {
        val item = target as com.google.android.material.textfield.u_2
        if (item.f != null) {
          // The selection end is read before the swap and restored after it; a negative value
          // means no selection and is not restored.
          val selectionEnd = item.f!!.selectionEnd
          val selected = if (item.f!!.transformationMethod is android.text.method.PasswordTransformationMethod)
            null else android.text.method.PasswordTransformationMethod.getInstance()
          item.f!!.transformationMethod = selected
          if (selectionEnd >= 0) item.f!!.setSelection(selectionEnd)
          item.q()
        }
      }
      15 -> {
        val item = target as ai.calvalia.voice.app.ui.mock.VoiceMockActivity
        // The same text is shown locally as a CLIENT message and sent over the socket; the field
        // is not cleared.
        item.sendMessage(item.binding.liveText.text.toString(), app.ui.adapter.ItemType.CLIENT)
        item.webSocket.send(item.binding.liveText.text.toString())
      }
    }
}
