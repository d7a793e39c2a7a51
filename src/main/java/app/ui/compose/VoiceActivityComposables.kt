/*
 * Renders the voice screen for a VoiceActivity inside AppTheme and routes the widget callbacks to
 * the activity's voiceModel, the voice service and the activity itself. The header callback
 * toggles the call: while playing, it marks the call inactive and stops the service through
 * VoiceServiceHelper; otherwise it resets the model and starts VoiceService with the application
 * context. The footer callback acts only from Idle, and the icon click finishes the activity.
 */
package app.ui.compose

import ai.calvalia.voice.app.service.VoiceService
import ai.calvalia.voice.app.ui.activity.VoiceActivity
import android.content.Intent
import androidx.compose.runtime.Composable
import app.theme.AppTheme
import app.voice.viewmodel.ConnectionState
import logging.Logger
import util.VoiceServiceHelper
import voice.widget.VoiceWidgets

class VoiceActivityComposables(private val activity: VoiceActivity) {

    private companion object { const val TAG = "VoiceActivity" }

    @Composable
    fun Screen() {
        // Each callback reads voiceModel when it is clicked, not when the screen is composed.
        val x = activity
        AppTheme(false, false) {
            // The `!!` reads below throw if playing or enabledMic has no value yet. The mic click
            // flips the current value.
            VoiceWidgets.voiceScreen(
                voiceViewModel = x.viewModel,
                headerSlot = {
                    Logger.log(TAG, "onVoiceClick")
                    val m = x.voiceModel
                    if (m.playing.value!!) {
                        m.setCallActive(false)
                        VoiceServiceHelper.stop(x.applicationContext)
                    } else {
                        m.reset()
                        x
                            .applicationContext
                            .startService(
                                Intent(
                                    x.applicationContext,
                                    VoiceService::class.java
                                )
                            )
                    }
                },
                bodySlot = {
                    Logger.log(TAG, "onActiveMicClick")
                    val m = x.voiceModel
                    m.setMicEnabled(!m.enabledMic.value!!)
                },
                footerSlot = {
                    Logger.log(TAG, "onActionClick")
                    val m = x.voiceModel
                    if (m.actionState.value == ConnectionState.Idle) {
                        // Only Idle moves to Requested; in any other state a footer click does
                        // nothing, so repeated clicks cannot request again.
                        m.setCallActive(false)
                        m.setActionState(ConnectionState.Requested)
                    }
                },
                onIconClick = { x.finish() }
            )
        }
    }

}
