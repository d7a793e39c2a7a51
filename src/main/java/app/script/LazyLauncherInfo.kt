package app.script

import android.content.Intent
import android.content.pm.PackageManager
import display.DisplayUtils

// kind 0 resolves the default launcher package, any other kind the screen size with its status bar height
class LazyLauncherInfo<T>(
    private val owner: ScriptBuilder,
    private val kind: Int,
) : () -> T {
    /**
     * The cast is unchecked: T must be String? for kind 0 and Pair<Size, Int> otherwise, or a
     * ClassCastException appears where the value is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T =
        when (kind) {
            0 -> {
                val context = owner.executionService
                val intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_HOME)

                @Suppress("DEPRECATION")
                val launcherInfo =
                    context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
                // This is null when no home activity resolves.
                launcherInfo?.activityInfo?.packageName
            }
            else -> {
                val size = DisplayUtils.getScreenSize(owner.executionService)
                val statusBarHeight = DisplayUtils.getStatusBarHeight(owner.executionService)
                Pair(size, statusBarHeight)
            }
        } as T
}
