package ai.calvalia.voice.app.ui.activity

import common.VoiceRepository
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
import o6.u_2
import overlay.FloatingWindowHolder
import app.ui.compose.VoiceActivityComposables
import util.ServiceStopper
import app.voice.viewmodel.VoiceStateViewModel
import app.voice.viewmodel.VoiceViewModel

class VoiceActivity : ComponentActivity() {
    lateinit var voiceModel: VoiceViewModel
    lateinit var viewModel: VoiceStateViewModel

    companion object {
        init {
            // Runs once when the class is first loaded, before any instance exists.
            u_2.a(arrayOf(Manifest.permission.RECORD_AUDIO))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContent, which reads both lateinit models.
        observeViewModel()
        enableEdgeToEdge(SystemBarStyle.dark(Color.TRANSPARENT))
        setContent { VoiceActivityComposables(viewModel, voiceModel) }
    }

    fun observeViewModel() {
        viewModel = ViewModelProvider(this)[VoiceStateViewModel::class.java]
        // Taken from the application's store, so this model outlives the activity and is shared.
        // The cast throws unless the application implements ViewModelStoreOwner.
        voiceModel =
            ViewModelProvider(applicationContext as ViewModelStoreOwner)[VoiceViewModel::class.java]
        // Resets on every call, including the repeat from onResume.
        voiceModel.reset()
        voiceModel.playing.observe(this) { }
        voiceModel.micEnabled.observe(this) { }
        voiceModel.actionState.observe(this) { }
        voiceModel.inputText.observe(this) { }
        val intent = Intent(applicationContext, VoiceService::class.java)
        VoiceService.STABLE_STATE.let {
            applicationContext.startService(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // The floating window is hidden while this activity is in the foreground.
        VoiceRepository.current?.let {
            FloatingWindowHolder.setVisible(this, it, false)
        }
        // playing must hold a value by now or this throws; when true, the models are fetched again
        // and voiceModel is reset.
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
        // onDestroy also runs on configuration changes, so the service is stopped then too.
        VoiceService.STABLE_STATE.let { ServiceStopper.stop(applicationContext) }
    }

    override fun onPause() {
        super.onPause()
        // Only when leaving without finishing is the state handed to VoiceRepository; actionState
        // must be non-null here.
        if (!isFinishing) {
            voiceModel.setConnected(true)
            VoiceRepository.show(this, voiceModel.actionState.value!!)
        }
        // The screen is kept on only between onResume and onPause.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
