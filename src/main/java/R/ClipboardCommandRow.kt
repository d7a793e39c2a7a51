/*
 * Edits a set-clipboard command. The user types into a single field, and each edit stores the text
 * and reports completeness through the callback. buildItem then turns the stored text into an
 * ACTION_SET_CLIPBOARD script action whose text parameter is URL-encoded.
 */
package R

import ai.calvalia.common.utils.UrlCodec
import ai.calvalia.recorder.model.Shortcut
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import components.ComponentRegistrar
import script.ScriptAction

/**
 * 剪切板文本输入编辑器
 *
 */
internal class ClipboardCommandRow(commandText: String, commandShot: String, callback: (Boolean) -> Unit) : CommandRow(commandText, commandShot, callback) {
  private var binding: ComponentRegistrar? = null

  /** 文本 */
  @JvmField
  var text: String? = null

  /**
   * 所有参数是否完成
   *
   */
  override fun isComplete(): Boolean {
      // This is null only until the field first reports a change; after that even an empty string
      // counts as complete, because only null is rejected.
      return text != null
    }

  /** 构建命令项目 */
  override suspend fun buildItem(): Shortcut.CommandItem? {
    val target = text ?: return null
    val action = ScriptAction("ACTION_SET_CLIPBOARD", 0, false, false)
    // The stored text goes through UrlCodec.encodeUrl before it is put into the params, so
    // whatever reads this parameter gets the encoded form.
    action.params.put("text", UrlCodec.encodeUrl(target))
    return Shortcut.CommandItem(action.describe(), "")
  }

  /** 创建视图对象 */
  override fun createView(parent: ViewGroup): LinearLayout {
    // The view is inflated once; later calls return the cached root, so the text watcher below is
    // attached only once.
    binding?.let {
      return it.root as LinearLayout
    }
    val view = LayoutInflater.from(parent!!.context).inflate(2131492913, parent, false)
    // 记录缺失的控件 ID，用于异常信息
    var missingId = 2131296521
    val textEdit = ViewBindings.findChildViewById<EditText>(view, 2131296521)
    if (textEdit != null) {
      missingId = 2131296927
      if (ViewBindings.findChildViewById<TextView>(view, 2131296927) != null) {
        val newBinding = ComponentRegistrar(7, view as LinearLayout, textEdit)
        binding = newBinding
        textEdit.setText(text ?: "")
        textEdit.addTextChangedListener(
            object : TextWatcher {
              override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

              override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

              override fun afterTextChanged(s: Editable?) {
                text = s.toString()
                callback(isComplete())
              }
            }
        )

        return newBinding.root as LinearLayout
      }
    }
    throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
  }
}
