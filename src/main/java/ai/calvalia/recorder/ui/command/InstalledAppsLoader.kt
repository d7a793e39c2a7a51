/*
 * Builds the app list for AppListDialog off the main thread. It reads every installed application,
 * keeps those that have a launch intent, sorts them by label, and hands the result to updateApps
 * on the main thread.
 */
package ai.calvalia.recorder.ui.command

import android.content.pm.PackageManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

suspend fun AppListDialog.loadInstalledApps() {
    val pm = context.packageManager
    val packages = pm.getInstalledApplications(PackageManager.GET_META_DATA)
    val results = ArrayList<AppInfo>()
    for (packageInfo in packages) {
        // A failure on one package is logged and skipped, so the other packages still load.
        try {
            val appName = pm.getApplicationLabel(packageInfo).toString()
            val icon = pm.getApplicationIcon(packageInfo.packageName)
            val intent = pm.getLaunchIntentForPackage(packageInfo.packageName)
            if (intent != null) {
                results.add(AppInfo(appName, packageInfo.packageName, icon))
            }
        } catch (e: Exception) {
            Logger.error("AppListDialog", "loadInstalledApps failed", e)
        }
    }

    if (results.size > 1) {
        // String.compareTo is case-sensitive, so "Zoo" sorts before "apple".
        results.sortWith { p0, p1 ->
            p0.appName.compareTo(p1.appName)
        }
    }
    withContext(Dispatchers.Main) {
        updateApps(results)
    }
}
