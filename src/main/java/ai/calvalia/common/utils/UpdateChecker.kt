/*
 * Asks the update service for the latest build and, when its code is above the installed version
 * code, shows an UpdateDialog carrying that info.
 */
package ai.calvalia.common.utils

import ai.calvalia.common.network.service.updater.model.UpdateApkInfo
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.network3.ServiceCall
import version.VersionHolder

object UpdateChecker {

    suspend fun check(context: Context) {
        // Missing version info falls back to code 1.
        val currentVersionCode = AppInfoHelper.getVersionInfo(context)?.versionCode ?: 1
        val serviceResult = ServiceCall.callService { VersionHolder.service.checkUpdate(currentVersionCode) }
        val updateInfo: UpdateApkInfo? = serviceResult.data
        if (updateInfo == null) return
        // Equal or newer installed versions show no dialog.
        if (currentVersionCode >= updateInfo.code) return
        // Fragment transactions must run on the main thread.
        withContext(Dispatchers.Main) {
            val dialog = UpdateDialog()
            val arguments = Bundle()
            arguments.putSerializable("apkInfo", updateInfo)
            dialog.setArguments(arguments)
            // The context must be a FragmentActivity; any other context throws ClassCastException.
            dialog.show((context as FragmentActivity).supportFragmentManager, "updateDialog")
        }
    }
}
