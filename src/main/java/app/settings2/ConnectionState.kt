package app.settings2

import ai.calvalia.assistant.ui.LoginFragment
import android.widget.Toast
import app.network3.ServiceResult

/**
 * Tells whether the SMS code went out (ConfigLoader's result).
 */
suspend fun ConnectionState(fragment: LoginFragment, result: ServiceResult<*>) {
    if (result.success) {
        Toast.makeText(fragment.requireContext(), "验证码已发送", Toast.LENGTH_SHORT).show()
    } else {
        Toast.makeText(fragment.requireContext(), "验证码发送失败", Toast.LENGTH_SHORT).show()
    }
}
