/*
 * Drives MainActivity startup through one callback type, switched on kind. Kind 0 launches two IO
 * jobs, then either shows the privacy dialog or goes straight on to kind 2. Kind 2 requests any
 * missing permissions and sets up the voice floating windows. They are hosted in a container in
 * the activity root, or, when a service value exists, in ExecutionService. Kind 1, or any other
 * kind, finishes the activity, and the privacy dialog uses it as its decline callback.
 */
package app.settings2

import ai.calvalia.assistant.ui.MainActivity
import ai.calvalia.common.floatwindow.view.FloatingWindowContainer
import ai.calvalia.common.ui.PrivacyDialogActivity
import ai.calvalia.common.utils.BackgroundTask
import ai.calvalia.common.utils.SpUtils
import ai.calvalia.execution.ExecutionService
import android.content.Intent
import android.content.pm.PackageManager
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.data.VoiceRepositoryImpl
import app.floatwindow.FloatingWindowManager
import app.privacy.dialog.PrivacyConfig
import logging.Logger as LogUtil
import app.voice.VoiceRepository
import app.voice.VoiceSetupAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * MainActivity 的初始化回调：0 启动后台任务、申请权限并安装悬浮窗，其它关闭页面。
 * 0 shows the privacy dialog first until the user agrees; 2 is its permission and floating-window part.
 */
class MainSetup(private val activity: MainActivity, private val kind: Int) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> {
        // Both IO jobs start before the privacy check, so they run whether or not the user has
        // agreed yet.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            launchCheckCoroutine(activity)
        }
        activity.lifecycleScope.launch(Dispatchers.IO) {
            BackgroundTask(activity)
        }

        // Until the user agrees, the privacy dialog comes first: agree stores that and goes on
        // (kind 2), decline closes the app (kind 1).
        if (SpUtils.getString("privacyAgreed") == null) {
            // The dialog content and both callbacks are static fields, filled in before
            // startActivity so that they are set when the dialog activity opens.
            PrivacyDialogActivity.dialogContent = PrivacyConfig("感谢你选择!", "《用户协议》", "《隐私政策》")
            PrivacyDialogActivity.agreeCallback = {
                SpUtils.putString("privacyAgreed", "true")
                MainSetup(activity, 2).invoke()
            }
            // Decline passes a kind 1 instance, which falls to the else branch and finishes the
            // activity.
            PrivacyDialogActivity.disagreeCallback = MainSetup(activity, 1)
            activity.startActivity(Intent(activity, PrivacyDialogActivity::class.java))
        } else {
            MainSetup(activity, 2).invoke()
        }
    }
            2 -> {
        // 请求所有必要权限
        val permissionsToRequest = MainActivity.REQUIRED_PERMISSIONS.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }

        if (permissionsToRequest.isNotEmpty()) {
            ActivityCompat.requestPermissions(
                activity,
                permissionsToRequest.toTypedArray(),
                999
            )
        }
        val serviceLiveData = ExecutionService.serviceLiveData
        LogUtil.log("MainActivity", "setupVoiceFloatingWindow " + serviceLiveData.value)
        // With no service value, the windows are hosted in a new container added to the activity's
        // root layout.
        if (serviceLiveData.value == null) {
            // 在根布局中安装悬浮窗，先移除旧的
            val parent: ViewGroup = activity.binding.root
            LogUtil.log("FloatingWindowManager", "install with parent")
            FloatingWindowManager.uninstall()
            val container = FloatingWindowContainer(activity)
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            params.width = FrameLayout.LayoutParams.WRAP_CONTENT
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT
            // END follows layout direction rather than a fixed side, so in right-to-left layouts
            // the container sits on the left, vertically centred.
            params.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            container.floatingParams = params
            parent.addView(container, params)
            FloatingWindowManager.container = container

            val repository = VoiceRepositoryImpl()
            // VoiceSetupAction runs in a new main-thread scope that is not tied to the activity
            // lifecycle. VoiceRepository.instance is assigned right after the launch, and that
            // coroutine is not guaranteed to have run by then.
            CoroutineScope(Dispatchers.Main).launch {
                VoiceSetupAction(activity, repository)
            }
            VoiceRepository.instance = repository
        } else {
            // With the service connected, the voice windows go to its accessibility overlay.
            FloatingWindowManager.uninstall()
            val service = serviceLiveData.value!!
            // Like the root-layout branch, this builds a fresh repository and publishes it as
            // VoiceRepository.instance; only the target given to VoiceSetupAction differs.
            val repository = VoiceRepositoryImpl()
            CoroutineScope(Dispatchers.Main).launch {
                VoiceSetupAction(service, repository)
            }
            VoiceRepository.instance = repository
        }
    }
            else -> {
        // Any other kind closes the activity.
        activity.finish()
    }
        }
    }
}
