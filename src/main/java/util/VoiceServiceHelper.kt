package util

import ai.calvalia.voice.app.service.VoiceService
import android.content.Context
import android.content.Intent

object VoiceServiceHelper {
    fun stop(context: Context) {
        context.stopService(Intent(context, VoiceService::class.java))
    }
}
