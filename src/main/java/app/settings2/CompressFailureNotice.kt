package app.settings2

import android.content.Context
import android.widget.Toast

suspend fun CompressFailureNotice(context: Context) {
    Toast.makeText(context, "日志压缩失败", Toast.LENGTH_SHORT).show()
}
