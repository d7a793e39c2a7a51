package app.vision

import app.ocr.CommandUtils

class ViewParams {
    private val params: Any
    val width: Float
    val height: Float
    val clickable: String?

    constructor(paramText: String) {
        val parsedParams = CommandUtils.parseParams(paramText, "|", "#")
        params = parsedParams
        // A missing or non-numeric w or h becomes -1. c is kept as the raw text, or null.
        width = parsedParams["w"]?.toFloatOrNull() ?: -1.0f
        height = parsedParams["h"]?.toFloatOrNull() ?: -1.0f
        clickable = parsedParams["c"]
    }
}
