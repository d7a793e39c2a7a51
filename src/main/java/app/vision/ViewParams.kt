package app.vision

import android.view.View
import app.network.CrashConfig
import app.ocr.CommandUtils

internal class ViewParams {
    private val params: Any
    private val width: Float
    private val height: Float
    private val color: Any?

    constructor(params: View, width: Float, height: Float, color: CrashConfig) {
        this.params = params
        this.width = width
        this.height = height
        this.color = color
    }

    constructor(paramText: String) {
        val parsedParams = CommandUtils.parseParams(paramText, "|", "#")
        params = parsedParams
        // A missing or non-numeric w or h becomes -1. The colour is kept as the raw c text, or
        // null.
        width = parsedParams["w"]?.toFloatOrNull() ?: -1.0f
        height = parsedParams["h"]?.toFloatOrNull() ?: -1.0f
        color = parsedParams["c"]
    }
}
