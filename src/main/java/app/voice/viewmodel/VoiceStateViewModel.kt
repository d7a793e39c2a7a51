/*
 * Holds the Compose state for a voice call screen: the call button state, the mic state, the
 * action hint, the transcribed input text, the agent's avatar and name, and the elapsed-time text.
 * Each state starts from a preset in the companion object, so the screen opens showing hang-up,
 * mic on and thinking.
 */
package app.voice.viewmodel

import ai.calvalia.voice.app.ui.model.VoiceActionState
import ai.calvalia.voice.app.ui.model.VoiceActiveMicState
import ai.calvalia.voice.app.ui.model.VoiceAgent
import ai.calvalia.voice.app.ui.model.VoiceState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Job

class VoiceStateViewModel : ViewModel() {

    /**
     * 语音交互状态：静默或激活
     */
    private val _voiceState = mutableStateOf(hangUpState)
    /**
     * Exposes the same MutableState object rather than a read-only view, so callers can assign
     * value directly.
     */
    val voiceState = _voiceState

    /**
     * 麦克风状态：打开或关闭
     */
    private val _micState = mutableStateOf(micOnState)
    val micState = _micState

    /**
     * 对话行为状态：
     * 打断："打断对方"
     * 思考中："AI思考中..."
     * 聆听中："我在听..."
     */
    private val _actionState = mutableStateOf(thinkingState)
    val actionStateValue = _actionState

    /**
     * The only setter in this class; other states are changed through their exposed MutableState.
     */
    fun setActionState(actionState: VoiceActionState) {
        _actionState.value = actionState
    }

    /**
     * 输入待全文转录的语音返回的文字
     */
    private val _inputTextValue = mutableStateOf("")
    val inputTextValue = _inputTextValue

    /**
     * 接入智能体时，需要根据接入的智能体类型，对应显示智能体头像和名字
     */
    private val _agentValue = mutableStateOf(
        defaultAgent
    )
    val agentValue = _agentValue

    /**
     * Starts at 00:00, the same mm:ss form runVoiceTimer writes each second.
     */
    private val _timerValue = mutableStateOf("00:00")
    val timerValue = _timerValue

    var timerJob: Job? = null

    /**
     * Shared preset instances; each pairs a resource id with a color or a label.
     */
    companion object {
        val hangUpState = VoiceState(
            2131230939,
            Color.Red
        )
        val callState = VoiceState(
            2131230940,
            Color(0xFF0BBA00)
        )
        val micOnState = VoiceActiveMicState(
            2131230938,
            "麦克风已开"
        )
        val micOffState = VoiceActiveMicState(
            2131230937,
            "麦克风已关"
        )
        val interruptState = VoiceActionState(
            2131230934,
            "打断对方"
        )
        val thinkingState = VoiceActionState(
            2131886083,
            "AI思考中..."
        )
        val listeningState = VoiceActionState(
            2131886082,
            "我在听..."
        )
        val defaultAgent = VoiceAgent(
            "https://assets.example/agent/avatar.jpeg",
            "小光"
        )
    }
}
