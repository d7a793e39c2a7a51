/*
 * One callback type for the login page, with its behaviour chosen by kind: 0 handles a back press,
 * 1 updates the countdown label, and any other kind takes a nickname result.
 */
package app.settings2

import ai.calvalia.assistant.ui.LoginFragment
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 登录页回调：0 处理返回按钮，1 显示倒计时秒数，其它处理昵称输入结果。
 */
class LoginLambda(private val fragment: LoginFragment, private val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
        val callback = p1 as OnBackPressedCallback
        // 异步恢复登录状态（如果未缓存）
        fragment.activity?.lifecycleScope?.launch(Dispatchers.IO) {
            SessionRestorer(fragment)
        }
        // The callback is disabled before the back press is sent again, so it does not catch that
        // press a second time and the default back handling runs.
        callback.isEnabled = false
        fragment.activity?.onBackPressedDispatcher?.onBackPressed()
    }
            1 -> {
        val seconds = p1 as Int
        // For example, 30 becomes the label "30 s".
        fragment.binding.countdownButton.text = "$seconds s"
    }
            else -> {
        // LoginResultHandler passes kind 2, which lands here. A null or empty nickname just leaves
        // the page; otherwise the update runs on IO.
        val nickname = p1 as String?
        if (nickname.isNullOrEmpty()) {
            fragment.mainViewModel.navController?.navigateUp()
        } else {
            fragment.lifecycleScope.launch(Dispatchers.IO) {
                NicknameUpdater(nickname, fragment)
            }
        }
    }
        }
    }
}
