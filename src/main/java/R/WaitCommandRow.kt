/*
 * Edits a wait command. A single field holds the duration in milliseconds, and each edit parses it
 * and reports completeness through the callback. buildItem emits an ACTION_WAIT script action that
 * carries the duration as a string.
 */
package R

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

/** 等待命令 */
internal class WaitCommandRow(commandText: String, commandShot: String, callback: (Boolean) -> Unit) : CommandRow(commandText, commandShot, callback) {
  private var binding: ComponentRegistrar? = null

  /** 持续时间 */
  @JvmField
  var durationMillis: Long = 0

  /**
   * 所有参数是否完成
   *
   */
  override fun isComplete(): Boolean = durationMillis >= 0

  /** 构建命令项目 */
  override suspend fun buildItem(): Shortcut.CommandItem? {
    // A value of -1 from an unparseable entry, or any negative number typed in, yields no item.
    if (durationMillis < 0) {
      return null
    }
    val action = ScriptAction("ACTION_WAIT", 1, false, false)
    action.params.put("duration", durationMillis.toString())
    return Shortcut.CommandItem(action.describe(), "")
  }

  /** 创建视图对象 */
  override fun createView(parent: ViewGroup): LinearLayout {
    // The cached root is returned on later calls, so the watcher is attached only once.
    binding?.let {
      return it.root as LinearLayout
    }
    val view = LayoutInflater.from(parent!!.context).inflate(2131492916, parent, false)
    // 记录缺失的控件 ID，用于异常信息
    var missingId = 2131296521
    val textEdit = ViewBindings.findChildViewById<EditText>(view, 2131296521)
    if (textEdit != null) {
      missingId = 2131296927
      if (ViewBindings.findChildViewById<TextView>(view, 2131296927) != null) {
        val newBinding = ComponentRegistrar(1, view as LinearLayout, textEdit)
        binding = newBinding
        // Only negative values show as empty; the default 0 appears as "0".
        textEdit.setText(if (durationMillis < 0) "" else durationMillis.toString())
        textEdit.addTextChangedListener(
            object : TextWatcher {
              override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

              override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

              override fun afterTextChanged(s: Editable?) {
                // For example, "1500" gives 1500, while "", "abc" or "1.5" give -1 and make
                // isComplete false.
                durationMillis = s.toString().toLongOrNull() ?: -1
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
