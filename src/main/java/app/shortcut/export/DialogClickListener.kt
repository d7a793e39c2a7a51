package app.shortcut.export

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.mikepenz.fastadapter.GenericItem
import app.skill.ModelFactoryItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// kind 0: 分享文件 (target 为 Context, argument 为文件 Uri); 其它: 在 IO 线程处理 argument
class DialogClickListener(
    val kind: Int,
    val target: Any?,
    val argument: Any?
) : DialogInterface.OnClickListener {
    /**
     * Kind 0 expects target to be a Context and argument a Uri. Any other kind expects a
     * ModelFactoryItem and a list item. A mismatched type throws ClassCastException on click.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                val context = target as Context
                val fileUri = argument as Uri
                // 创建分享意图
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "application/octet-stream"  // 设置二进制流类型
                    // Without this read grant, the app picked in the chooser cannot open the
                    // content Uri.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    putExtra(Intent.EXTRA_STREAM, fileUri)  // fileUri 是文件的 Uri
                }
                context.startActivity(Intent.createChooser(shareIntent, "分享文件"))
            }
            else -> {
                val owner = target as ModelFactoryItem
                val options = argument as GenericItem
                // loadItem runs off the main thread and is cancelled with the owner's lifecycle
                // scope.
                owner.lifecycleScope.launch(Dispatchers.IO) {
                    owner.loadItem(options)
                }
            }
        }
    }
}
