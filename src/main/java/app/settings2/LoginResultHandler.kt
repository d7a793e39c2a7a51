/*
 * First resets the login button and spinner. On success, it leaves the page, except when a
 * nickname update was requested and none is cached; then it opens NicknameDialog instead. On
 * failure, it shows a toast.
 */
package app.settings2

import ai.calvalia.assistant.R
import ai.calvalia.assistant.ui.LoginFragment
import android.view.View
import android.widget.Toast
import app.network3.ServiceResult
import app.session.UserSession

suspend fun LoginResultHandler(
    fragment: LoginFragment,
    result: ServiceResult<*>
) {
    // The button and spinner are reset for both outcomes, so the user can try again after a
    // failure.
    fragment.binding.loginButton.isEnabled = true
    fragment.binding.loginButton.text = fragment.getString(R.string.login_dialog_button)
    fragment.binding.progressBar.visibility = View.GONE
    if (result.success) {
        // 检查是否为更新昵称流程（根据 arguments 标志判断）
        if (fragment.arguments?.getBoolean("update_nick_name") == true) {
            val currentUser = UserSession.instance.getCachedUser()
            val nickname = currentUser?.nickName

            if (nickname.isNullOrEmpty()) {
                // 昵称不存在，显示弹窗让用户输入并更新
                NicknameDialog(fragment.requireContext(), nickname ?: "", LoginLambda(fragment, 2)).show()
                return
            }
        }
        // 登录成功后返回上一界面
        fragment.mainViewModel.navController?.navigateUp()
    } else {
        Toast.makeText(fragment.requireContext(), "登录失败", Toast.LENGTH_SHORT).show()
    }
}
