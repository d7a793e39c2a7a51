package app.ocr

/** Text recognized in a picture, with its blocks. */
data class OcrResult(val text: String, val blocks: List<TextBlock>)
