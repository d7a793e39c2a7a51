package app.settings2

import ai.calvalia.assistant.ui.LoginFragment
import app.coroutine2.AutoLoginChecker
import app.session.UserSession

/**
 * 恢复用户登录状态：检查 UserSession 是否已有用户信息，
 * 如果没有则通过 ViewModel 发起自动登录检查。
 */
suspend fun SessionRestorer(fragment: LoginFragment) {
    // 使用 AutoLoginChecker 恢复用户登录状态
    if (UserSession.instance.getCachedUser() == null) {
        // Only runs when no user is cached, so an existing session is never re-checked.
        AutoLoginChecker.check(fragment.mainViewModel)
    }
}
