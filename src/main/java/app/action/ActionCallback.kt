package app.action

import ai.calvalia.execution.ExecutionService
import ai.calvalia.execution.network.action.ScriptExecutorLogger
import android.content.Context
import logging.Logger
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Lambda

/**
 * Shared single-argument callback; [kind] selects which body runs and how the captured values are read.
 */
class ActionCallback(
    @JvmField val source: Any?,
    @JvmField val context: Any?,
    @JvmField val target: Any?,
    @JvmField val extra: Any?,
    @JvmField val kind: Int
) : Lambda<Unit>(1), (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        // Each kind reads source, context, target and extra as different types, and a mismatch
        // throws ClassCastException.
        when (kind) {
            0 -> {
                val success = value as Boolean
                // A wait timeout is only logged; the find-and-execute still runs.
                if (!success) {
                    Logger.warn("AbstractActionCommand", "wait for idle timeout, try operation")
                }
                Logger.debug("AbstractActionCommand", "perf consume wait end: success=" + success + ", " + (source as AbstractActionCommand).command)
                val service = context as ExecutionService
                val scope = service.serviceScope
                val logger = extra as ScriptExecutorLogger
                val helper = source as AbstractActionCommand
                val callback = target as ResultCallback
                // Launched on the service scope so that invoke returns without waiting for the
                // action.
                scope.launch {
                    FindAndExecuteCommand(helper, service, callback, logger).run()
                }
            }

            else -> {
                val did = value as String?
                val params = source as MutableMap<String, Any?>
                params["did"] = did ?: ""
                // On duplicate keys the entries from extra win, and params itself is left holding
                // did.
                val merged = params + (extra as Map<String, Any?>)
                MobclickAgent.onEventObject(context as Context, target as String, merged)
            }
        }
    }
}
