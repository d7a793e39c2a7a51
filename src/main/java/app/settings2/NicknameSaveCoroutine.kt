/*
 * Null or empty input returns silently with no toast. Otherwise the nickname goes to the session
 * manager, and on the main thread a success toast shows only when the result succeeded with data
 * true, a failure toast shows otherwise, and the profile header is refreshed.
 */
package app.settings2

import android.widget.Toast
import app.session.UserSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun nicknameSaveCoroutine(nickname: String?, owner: ProfileFragment) {
    if (nickname == null || nickname.length == 0) {
        return
    }
    val sessionManager = UserSession.manager
    val result = sessionManager.updateNickname(nickname)
    withContext(Dispatchers.Main) {
        if (result.success) {
            if (result.data == true) {
                Toast.makeText(owner.requireContext(), "昵称设置成功", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(owner.requireContext(), "昵称设置失败", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(owner.requireContext(), "昵称设置失败", Toast.LENGTH_SHORT).show()
        }
        owner.refreshUserInfo()
    }
}
