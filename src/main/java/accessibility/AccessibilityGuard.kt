package accessibility

import ai.calvalia.execution.ExecutionService
import android.content.Context
import android.widget.Toast

/** Work that needs the accessibility service: the running service, or a toast saying why not. */
object AccessibilityGuard {
    @JvmStatic
    fun requireService(context: Context, message: String): ExecutionService? {
        val service = ExecutionService.instance
        if (service == null) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        return service
    }
}
