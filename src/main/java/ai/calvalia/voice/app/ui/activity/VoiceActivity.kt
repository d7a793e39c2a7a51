/*
 * Runs the call screen by mirroring an app-wide VoiceViewModel into a per-activity
 * VoiceStateViewModel, which the composables draw, and by starting VoiceService. The voice model
 * comes from the application context, so its state outlives this activity, while the screen model
 * belongs to this activity. Leaving the screen without finishing marks the model connected and
 * shows VoiceRepository's floating view. Returning hides that view and clears the connected flag,
 * and destroying the activity ends the call and stops the service.
 */
package ai.calvalia.voice.app.ui.activity

import app.voice.VoiceRepository
import ai.calvalia.voice.app.service.VoiceService
import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import app.floatwindow.FloatingWindowManager
import kotlinx.coroutines.launch
import app.ui.compose.VoiceActivityComposables
import util.VoiceServiceHelper
import app.voice.viewmodel.ConnectionState
import app.voice.viewmodel.runVoiceTimer
import app.voice.viewmodel.VoiceStateViewModel
import app.voice.viewmodel.VoiceViewModel

class VoiceActivity : ComponentActivity() {
    lateinit var voiceModel: VoiceViewModel
    lateinit var viewModel: VoiceStateViewModel

    companion object {
        /** What a call needs; the voice entry window asks for it through PermissionActivity. */
        val PERMISSIONS = arrayListOf(Manifest.permission.RECORD_AUDIO)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeViewModel()
        enableEdgeToEdge(SystemBarStyle.dark(Color.TRANSPARENT))
        setContent { VoiceActivityComposables(this).Screen() }
    }

    fun observeViewModel() {
        viewModel = ViewModelProvider(this)[VoiceStateViewModel::class.java]
        // This lookup requires the application object to implement ViewModelStoreOwner.
        voiceModel =
            ViewModelProvider(applicationContext as ViewModelStoreOwner)[VoiceViewModel::class.java]
        // The shared model is reset every time this runs, including the second run from onResume
        // during a live call.
        voiceModel.reset()
        // The call screen's states follow the shared model; the timer runs while the call is live.
        voiceModel.playing.observe(this) {
            viewModel.voiceState.value = if (it) VoiceStateViewModel.hangUpState else VoiceStateViewModel.callState
            // The earlier timer is cancelled before a new one is assigned, so a repeated true
            // value does not leave two timers running. A false value leaves timerJob null.
            viewModel.timerJob?.cancel()
            viewModel.timerJob = if (it) lifecycleScope.launch { runVoiceTimer(viewModel) } else null
        }
        voiceModel.enabledMic.observe(this) {
            viewModel.micState.value = if (it) VoiceStateViewModel.micOnState else VoiceStateViewModel.micOffState
        }
        voiceModel.actionState.observe(this) {
            // Listening and Speaking each map to their own state; every other connection state
            // shows the thinking state.
            viewModel.setActionState(when (it) {
                ConnectionState.Listening -> VoiceStateViewModel.listeningState
                ConnectionState.Speaking -> VoiceStateViewModel.interruptState
                else -> VoiceStateViewModel.thinkingState
            })
        }
        voiceModel.inputText.observe(this) { viewModel.inputTextValue.value = it }
        val intent = Intent(applicationContext, VoiceService::class.java)
        applicationContext.startService(intent)
    }

    override fun onResume() {
        super.onResume()
        VoiceRepository.instance?.let {
            FloatingWindowManager.setVisible(this, it, false)
        }
        // playing must already hold a value here. While a call is live, the observers are attached
        // again and the service start is repeated.
        if (voiceModel.playing.value!!) {
            observeViewModel()
        }
        voiceModel.setConnected(false)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onDestroy() {
        super.onDestroy()
        voiceModel.setCallActive(false)
        voiceModel.setConnected(false)
        VoiceServiceHelper.stop(applicationContext)
    }

    override fun onPause() {
        super.onPause()
        // When the activity is not finishing, for example when it goes to the background,
        // actionState must hold a value for the floating view to show.
        if (!isFinishing) {
            voiceModel.setConnected(true)
            VoiceRepository.show(this, voiceModel.actionState.value!!)
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
