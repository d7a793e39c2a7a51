package ai.calvalia.common.utils

import androidx.fragment.app.FragmentActivity

/**
 * The start-up work MainSetup runs on IO: the device id and info first, then the update check,
 * which offers a newer version in a dialog on this activity.
 */
suspend fun BackgroundTask(activity: FragmentActivity) {
    AppDeviceUtils.instance.initDeviceInfo()
    UpdateChecker.check(activity)
}
