/*
 * Handles the login screen's buttons according to loginType. Type 0 starts a phone verification
 * step, type 1 submits phone and code, and any other value asks the user to confirm anonymous use.
 * Input comes from the binding's reporterProvider and executorProvider views. Invalid input shows
 * a short toast and does nothing else.
 */
package app.settings2

import ai.calvalia.assistant.ui.LoginFragment
import ai.calvalia.common.utils.AppDeviceUtils
import ai.calvalia.common.utils.StepRepeater
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.action.DispatchLambda
import app.callbacks.ViewModelInitializer
import app.dialog.DialogClickListener
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoginClickListener(
    private val fragment: LoginFragment,
    private val loginType: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (loginType) {
            0 -> {
                val phone =
                    (fragment.binding.reporterProvider as EditText).text.toString()
                // An empty number, or one failing the pattern, falls through to the toast below.
                if (phone.length != 0) {
                    // Matches exactly 11 digits starting with 1 and then 3 to 9. For example,
                    // "13812345678" passes and "12812345678" fails.
                    val phonePattern = "^1[3-9]\\d{9}$"
                    val pattern = Pattern.compile(phonePattern)
                    val matcher = pattern.matcher(phone)
                    if (matcher.matches()) {
                        // The view is disabled before the repeater starts. StepRepeater.repeat
                        // gets 1, 120, the LoginLambda and the view, with job as its last
                        // argument. Without a lifecycle owner, job is invoked at once instead.
                        v!!.isEnabled = false
                        val job = ViewModelInitializer(fragment, 8)

                        val myJob = LoginLambda(fragment, 1)
                        val owner = v.findViewTreeLifecycleOwner()
                        if (owner != null) {
                            owner.lifecycleScope.launch {
                                StepRepeater.repeat(1, 120, myJob, v, job)
                            }
                        } else {
                            job.invoke()
                        }

                        // ConfigLoader runs on the IO dispatcher in the fragment's scope,
                        // separately from the repeater coroutine.
                        fragment.lifecycleScope.launch(Dispatchers.IO) {
                            ConfigLoader(phone, fragment)
                        }
                        // Returning here skips the error toast below.
                        return
                    }
                }
                Toast.makeText(
                    fragment.requireContext(),
                    "请输入正确手机号",
                    Toast.LENGTH_SHORT
                ).show()
            }

            1 -> {
                val phone =
                    (fragment.binding.reporterProvider as EditText).text.toString()
                if (phone.length == 0) {
                    Toast.makeText(
                        fragment.requireContext(),
                        "请输入手机号",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    val code =
                        (fragment.binding.executorProvider as EditText)?.text.toString()
                    if (code.length == 0) {
                        Toast.makeText(
                            fragment.requireContext(),
                            "请输入验证码",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // The phone and code are handed to DispatchLambda, which is passed as the
                        // callback of getDeviceIdAsync.
                        val callback = DispatchLambda(
                            fragment,
                            phone,
                            code,
                            1
                        )
                        AppDeviceUtils.getDeviceIdAsync(callback)

                        return
                    }

                }
            }

            else -> {
                // Only the positive button acts, through DialogClickListener with 2. A null
                // negative listener just lets the dialog close.
                AlertDialog.Builder(fragment.requireContext())
                    .setTitle("匿名使用")
                    .setMessage("若匿名使用，您的所有数据将不能在多设备之间同步。是否继续匿名使用？")
                    .setPositiveButton("确定", DialogClickListener(fragment, 2))
                    .setNegativeButton("取消", null)
                    .show()
            }
        }
    }
}
