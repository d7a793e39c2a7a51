package R

import ai.calvalia.recorder.model.Shortcut
import android.view.ViewGroup
import android.widget.LinearLayout

/** 编辑命令行控件 */
abstract class CommandRow(val commandText: String, val commandShot: String, @JvmField val callback: (Boolean) -> Unit) {

    /** 构建命令项目 */
    abstract suspend fun buildItem(): Shortcut.CommandItem?

    /** 创建视图对象 */
    abstract fun createView(parent: ViewGroup): LinearLayout

    /** 所有参数是否完成 */
    abstract fun isComplete(): Boolean
}
