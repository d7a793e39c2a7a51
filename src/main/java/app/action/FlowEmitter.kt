/*
 * Receives flow values and acts on them by kind: kind 0 refreshes a RefreshTrigger, kind 1 marks a
 * ChooseImageView changed, kind 2 schedules a UI check, and any other kind forwards values to a
 * wrapped collector.
 */
package app.action

import android.os.Handler
import app.vision.ScreenChangeMonitor
import app.vision.ChooseImageView
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger

class FlowEmitter(
    val target: Any,
    val kind: Int
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                (value as Number).toInt()
                (target as RefreshTrigger).refresh()
            }

            1 -> {
                // Only a false value sets changed; a true value leaves the flag as it is.
                if (!(value as Boolean)) {
                    (target as ChooseImageView).changed = true
                }
            }

            2 -> {
                (value as Number).toInt()
                Logger.debug("UIChecker", "schedule ui check for layout changed")
                val monitor = target as ScreenChangeMonitor
                val handler: Handler = monitor.timerHandler
                // Each layout-change emission posts the check again after a 350 ms delay.
                handler.postDelayed(monitor.uiCheckRunnable, 350L)
            }

            else -> {
                // only non-null values are passed downstream
                if (value != null) {
                    (target as FlowCollector<Any?>).emit(value)
                }
            }
        }
    }
}
