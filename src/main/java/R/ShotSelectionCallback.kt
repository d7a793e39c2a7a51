package R

import android.graphics.Bitmap
import app.script.ScrollParams

/** Receives a picked scroll target: package, view id, the path's crop and the scroll ratios. */
typealias ShotSelectionCallback = (String, String, Bitmap, ScrollParams) -> Any?
