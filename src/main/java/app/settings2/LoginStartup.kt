/*
 * Starts an auto-login check only when UserSession has no cached user. It then navigates up on the
 * main thread, whatever the check did.
 */
package app.settings2

import ai.calvalia.assistant.ui.LoginFragment
import app.coroutine2.AutoLoginChecker
import app.session.UserSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 登录界面启动流程：先检查登录状态，再返回上一页。
 */
suspend fun LoginStartup(fragment: LoginFragment) {
    if (UserSession.instance.getCachedUser() == null) {
        AutoLoginChecker.check(fragment.mainViewModel)
    }
    withContext(Dispatchers.Main) {
        NavigateUpAction(fragment)
    }
}
