package app.ocr

import android.graphics.Rect

/** One recognized block of text and where it is in the picture. */
data class TextBlock(val text: String, val rect: Rect?)
