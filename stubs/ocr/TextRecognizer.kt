// Stand-in for the on-device text recognizer (ML Kit text recognition, whose native models need
// Google Play services and do not run here). It recognizes no text: every picture gives an empty
// result.
package ocr

import android.graphics.Bitmap
import app.ocr.OcrResult

object TextRecognizer {
    fun recognize(bitmap: Bitmap): OcrResult = OcrResult("", emptyList())
}
