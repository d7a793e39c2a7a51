/*
 * Writes elapsed seconds to timerValue as mm:ss every second until cancelled; 75 seconds gives
 * 01:15.
 */
package app.voice.viewmodel

import kotlinx.coroutines.delay

// 每秒更新一次计时文本，格式为 mm:ss
suspend fun runVoiceTimer(viewModel: VoiceStateViewModel) {
    delay(1000)
    var seconds = 0
    while (true) {
        seconds += 1
        val text = "%02d:%02d".format(seconds / 60, seconds % 60)
        viewModel.timerValue.value = text
        delay(1000)
    }
}
