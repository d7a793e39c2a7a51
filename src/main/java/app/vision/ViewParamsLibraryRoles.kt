package app.vision

import android.view.View
import app.network.CrashConfig

// Moved out of ViewParams.kt, unchanged: this constructor belongs to another class merged into
// ViewParams (a view with a size and an app.network.CrashConfig, the view binding of the settings
// row and ShortcutDetailActivity's toolbar); nothing calls it. The app's role of ViewParams, the
// bounds filter of a node id, stays there. This file is in the build.
private class ViewParamsLibraryRole {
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
}
