/*
 * Refreshes the signed-in user at most once per stored calendar day. With no cached user it routes
 * by login state at once; otherwise it skips when lastLaunchDate equals today. If not skipped, it
 * records today, refreshes, and routes again only for a ServiceException reporting not logged in.
 */
package app.settings2

import ai.calvalia.assistant.ui.MainActivity
import ai.calvalia.common.utils.AppInfoHelper
import ai.calvalia.common.utils.SpUtils
import app.network3.ServiceException
import app.session.UserSession
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

suspend fun launchCheckCoroutine(activity: MainActivity) {
    val userSessionManager = UserSession.manager
    val cached = userSessionManager.getCachedUser()
    if (cached == null) {
        MainActivity.navigateByLoginState(activity)
        return
    }
    val context = AppInfoHelper.appContext
    val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
    val last = SpUtils.getString("lastLaunchDate", null)
    if (today == last) {
        return
    }
    // Today is saved before refreshUser, so a failed refresh is not retried until the date changes
    // or the key is cleared.
    SpUtils.putString("lastLaunchDate", today)
    val result = userSessionManager.refreshUser()
    // 刷新后判断是否未登录
    if (!result.success) {
        val error = result.error
        val shouldNavigate = if (error is ServiceException) {
            // 服务响应表示未登录时需要跳转
            error.response?.hasNotLogin() ?: false
        } else {
            false
        }
        if (shouldNavigate) {
            MainActivity.navigateByLoginState(activity)
        }
    }
    return
}
