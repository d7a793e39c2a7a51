package app.serializers

import androidx.lifecycle.lifecycleScope
import app.settings2.ProfileFragment
import app.settings2.nicknameSaveCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The profile tab's NicknameDialog result (kind 4): the nickname is saved off the main thread
 * (nicknameSaveCoroutine drops a null or empty one).
 */
class NicknameCallback(private val owner: ProfileFragment, private val kind: Int) : (String?) -> Unit {
    override fun invoke(nickname: String?) {
        owner.lifecycleScope.launch(Dispatchers.IO) {
            nicknameSaveCoroutine(nickname, owner)
        }
    }
}
