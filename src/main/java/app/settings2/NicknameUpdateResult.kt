/*
 * Shows a success or failure toast for the nickname update. In both cases it then navigates up and
 * sets resultData to true.
 */
package app.settings2

import ai.calvalia.assistant.ui.LoginFragment
import android.widget.Toast
import app.network3.ServiceResult

suspend fun NicknameUpdateResult(fragment: LoginFragment, result: ServiceResult<*>) {
    if (result.success) {
        Toast.makeText(fragment.requireContext(), "昵称设置成功", Toast.LENGTH_SHORT).show()
    } else {
        Toast.makeText(fragment.requireContext(), "昵称设置失败", Toast.LENGTH_SHORT).show()
    }
    fragment.mainViewModel.navController?.navigateUp()
    fragment.mainViewModel.resultData.value = true
}
