/*
 * Shows a toast for a ServiceResult. Only a successful result whose data equals true shows the
 * first message and reloads the fragment. A false or non-Boolean data value, or a failed result,
 * shows the other message.
 */
package app.skill

import android.content.Context
import android.widget.Toast
import app.network3.ServiceResult

fun deleteResultCoroutine(result: ServiceResult<*>, fragment: ModelFactoryItem) {
    val context: Context?
    if (result.success) {
        if (result.data == true) {
            context = fragment.requireContext()
            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show()
            fragment.reload()
        } else {
            context = fragment.requireContext()
            Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show()
        }
    } else {
        context = fragment.requireContext()
        Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show()
    }
}
