package app.action

import ai.calvalia.assistant.ui.LoginFragment
import ai.calvalia.execution.ExecutionService
import ai.calvalia.execution.command.CommandResult
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.settings2.LoginRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * One callback class for several callers; kind picks what first, second and third hold.
 * kind 0: result of one command on its way to the runner (first the command, second the service,
 * third the callback): with on_fail=continue a failure is passed on as a success, so the script
 * goes on.
 * kind 1: the login screen's device-id callback (first the LoginFragment, second the phone, third
 * the SMS code): the form shows it is busy and the login request goes out with the device id.
 */
class DispatchLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val command = first as BaseCommand
                val callback = third as ResultCallback
                val result = value as CommandResult
                if (!result.success && command.continueOnFail()) {
                    Logger.info("Executor", "command failed, continue: ${command.name}, $result")
                    callback.onResult(CommandResult.success())
                } else {
                    callback.onResult(result)
                }
            }

            else -> {
                val fragment = first as LoginFragment
                val deviceId = value as String?
                fragment.lifecycleScope.launch {
                    // LoginResultHandler puts the button and the progress bar back.
                    fragment.binding.loginButton.isEnabled = false
                    fragment.binding.progressBar.visibility = View.VISIBLE
                    withContext(Dispatchers.IO) {
                        LoginRequest(second as String, third as String, deviceId ?: "", fragment)
                    }
                }
            }
        }
    }
}
