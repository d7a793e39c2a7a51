package app.action

import ai.calvalia.recorder.service.RecorderService
import ai.calvalia.recorder.ui.shortcut.ShortcutDetailActivity
import android.content.Intent

// Kind 5 of CommandLambda (the screen-capture prompt of ShortcutDetailActivity), moved here
// unchanged while ShortcutDetailActivity and RecorderService are out of the build; it goes back
// into CommandLambda's when once they are in. This file stays out of the build until then.

@Suppress("UNCHECKED_CAST")
private fun commandLambdaKind5(kind: Int, first: Any?, second: Any?, value: Any?): Any? {
        when (kind) {
            // A false value goes straight to the function in second. A true value reuses an
            // existing projection when there is one.
            5 -> {
                if (value as Boolean) {
                    val rec = first as ShortcutDetailActivity
                    if (rec.mediaProjection != null) {
                        rec.screenCaptureCallback?.invoke(true)
                    } else {
                        // The recorder service is started before the capture prompt is launched.
                        rec.startForegroundService(Intent(rec, RecorderService::class.java))
                        val intent = rec.mediaProjectionManager?.createScreenCaptureIntent()
                        // Without a MediaProjectionManager, the capture callback gets false.
                        if (intent == null) {
                            rec.screenCaptureCallback?.invoke(false)
                        } else {
                            rec.screenshotActivityResultLauncher.launch(intent)
                        }
                    }
                } else {
                    (second as Function1<Any?, Any?>).invoke(false)
                }
                return Unit
            }
        }
        return null
}
