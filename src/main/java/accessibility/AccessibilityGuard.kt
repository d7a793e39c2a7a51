package accessibility

import ai.calvalia.execution.ExecutionService
import android.content.Context
import android.widget.Toast

object AccessibilityGuard {
    /** The running accessibility service, or null after telling the user to turn it on. */
    fun requireService(context: Context, message: String): ExecutionService? {
        val service = ExecutionService.instance
        if (service == null) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        return service
    }
}

fun Context.must(message: String): ExecutionService? = AccessibilityGuard.requireService(this, message)
