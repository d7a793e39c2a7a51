/*
 * Resumes a suspended coroutine with the value it receives, cast by kind: 0 to OcrResult, 1 to
 * Bitmap, 2 to String, and any other to non-null PhoneResult.
 */
package app.vision

import android.graphics.Bitmap
import app.dish.PhoneResult
import app.ocr.OcrResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class PendingRequest(val continuation: Continuation<Any?>, val kind: Int): Function1<Any?, Unit> {
    override fun invoke(any: Any?) {
        when(kind) {
            0 -> continuation.resume(any as OcrResult?)
            1 -> continuation.resume(any as Bitmap?)
            2 -> continuation.resume(any as String?)
            else -> continuation.resume(any as PhoneResult)
        }
    }
}
