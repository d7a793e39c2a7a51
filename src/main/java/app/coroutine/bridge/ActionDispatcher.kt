package app.coroutine.bridge

import ai.calvalia.execution.ExecutionService
import ai.calvalia.recorder.ui.RecorderActivity
import ai.calvalia.recorder.ui.command.CommandListFragment
import ai.calvalia.recorder.ui.command.LaunchCallback
import ai.calvalia.voice.app.service.VoiceService
import ai.calvalia.voice.app.ui.mock.VoiceMockActivity
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.floatwindow.FloatingWindowManager
import app.recorder.RecordFloatingWindow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger as AppLog
import recorder.RecordWindowCallback

/**
 * Single-argument function whose body is selected by [kind]; [receiver] is the captured object.
 * The kinds not in the build yet are in ActionDispatcherRoles.kt.
 */
class ActionDispatcher(
    val receiver: Any?,
    val kind: Int
) : Function1<Any?, Any?> {

    /**
     * The suppression covers the cast of p1 to List<Nothing>? in kind 25, which cannot be checked
     * at run time.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // Each branch casts both p1 and receiver, so a dispatcher built with the wrong pair for
        // its kind throws ClassCastException on its first call.
        return when (kind) {
            17 -> {
                val data = p1 as ByteArray
                val service = receiver as VoiceService
                // Audio is sent only while the mic is enabled (exactly true); a null value counts as not
                // streaming. A copy of the buffer is wrapped, so the caller may reuse its array.
                if (service.voiceModel.enabledMic.value == true) {
                    val client = service.webSocketClient
                    val byteString = okio.ByteString.of(*data)
                    val webSocket = client.webSocket
                    // When no socket is open, the audio chunk is dropped rather than queued.
                    if (webSocket != null) {
                        webSocket.send(byteString)
                    }
                }
                Unit
            }
            9 -> {
                val deviceId = p1 as String?
                val activity = receiver as RecorderActivity
                // Null and empty ids both take the else path; for example, "" has length 0, so the
                // activity shows the message and finishes.
                if (deviceId != null && deviceId.length != 0) {
                    // The id is shown on the main thread in the title line.
                    activity.lifecycleScope.launch(Dispatchers.Main) { activity.findViewById<TextView>(2131296894).text = deviceId }
                } else {
                    Toast.makeText(activity, "\u8bbe\u5907ID\u4e3a\u7a7a", Toast.LENGTH_SHORT).show()
                    activity.finish()
                }
                Unit
            }
            21 -> {
                // p1 reports the result of the fragment's show step, and false only logs.
                if (p1 as Boolean) {
                    AppLog.info("CommandListFragment", "success to show")
                    val fragment = receiver as CommandListFragment
                    if (!fragment.commandRecorder.isShown) {
                        val recorder = fragment.commandRecorder
                        val callback = LaunchCallback(fragment)
                        if (recorder.isShown) {
                            AppLog.debug("CommandRecorder", "fail to launch, window is already shown")
                            callback.onFailure("fail to launch, window is already shown")
                        } else {
                            val service = ExecutionService.instance
                            // With no ExecutionService instance, the failure goes to the callback
                            // and no window is created.
                            if (service == null) {
                                AppLog.debug("CommandRecorder", "fail to start, executionService is null")
                                callback.onFailure("fail to start, executionService is null")
                            } else {
                                // The window gets recorder::close so it can close the recorder
                                // itself, and the launch callback is wrapped in
                                // RecordWindowCallback.
                                val window = RecordFloatingWindow(
                                    service,
                                    RecordWindowCallback(callback),
                                    recorder::close
                                )
                                FloatingWindowManager.show(service, window)
                                // The recorder's window and flag are set only after the manager
                                // has been asked to show the window.
                                recorder.window = window
                                recorder.isShown = true
                            }
                        }
                        // Reading isShown again tells whether the launch above succeeded, and only
                        // then is the task sent to the back; a detached fragment has a null
                        // activity, so nothing moves.
                        if (fragment.commandRecorder.isShown) {
                            fragment.activity?.moveTaskToBack(true)
                        }
                    }
                } else {
                    AppLog.info("CommandListFragment", "fail to show")
                }
                Unit
            }
            25 -> {
                // A null list passes this cast but throws NullPointerException at the !! below.
                val items = p1 as List<Nothing>?
                val adapter = (receiver as VoiceMockActivity).adapter
                adapter.items = items!!
                // The whole list was replaced, so every row is redrawn.
                adapter.notifyDataSetChanged()
                Unit
            }
            else -> TODO("ActionDispatcher kind $kind is in ActionDispatcherRoles.kt, out of the build")
        }
    }
}
