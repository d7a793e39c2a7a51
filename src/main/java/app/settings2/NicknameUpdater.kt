/*
 * LoginLambda calls this on IO. It sends the nickname through UserSession, then shows the outcome
 * through NicknameUpdateResult on the main thread.
 */
package app.settings2

import ai.calvalia.assistant.ui.LoginFragment
import app.session.UserSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 更新昵称，并在主线程处理结果
 */
suspend fun NicknameUpdater(nickname: String, fragment: LoginFragment) {
    val result = UserSession.instance.updateNickname(nickname)
    withContext(Dispatchers.Main) {
        NicknameUpdateResult(fragment, result)
    }
}
