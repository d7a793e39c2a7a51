package R

// Roles of R.DispatchingClickListener (one merged click listener) that are out of the build: the
// voice mock's send button (kind 15) reads binding.editText, which ActivityChooseTargetBinding does
// not have; kinds 11-14 are Material internals (date picker, text field end icons) that the real
// library keeps package-private. Kind 15 joins the when of DispatchingClickListener.onClick again
// once the binding has an editText.

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun DispatchingClickListener.parkedOnClick(view: android.view.View) {
    when (kind) {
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
        item.sendMessage(item.binding.editText.text.toString(), app.ui.adapter.ItemType.CLIENT)
        item.webSocket.send(item.binding.editText.text.toString())
      }
    }
}
