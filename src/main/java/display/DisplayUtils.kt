package display

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import android.util.Size

/** Metrics of the screen a command's shot was taken on (--screen_size, --screen_dpi). */
object DisplayUtils {
    /** Full screen size in pixels, system bars included. */
    fun screenSize(activity: Activity): Size {
        val bounds = activity.windowManager.currentWindowMetrics.bounds
        return Size(bounds.width(), bounds.height())
    }

    fun screenDensity(activity: Activity): Int = activity.resources.displayMetrics.densityDpi

    fun getScreenSize(context: Context): Size {
        val bounds = context.getSystemService(WindowManager::class.java).currentWindowMetrics.bounds
        return Size(bounds.width(), bounds.height())
    }

    fun getStatusBarHeight(context: Context): Int {
        val res = context.resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}

fun Activity.screenSize(): Size = DisplayUtils.screenSize(this)

fun Activity.screenDensity(): Int = DisplayUtils.screenDensity(this)
