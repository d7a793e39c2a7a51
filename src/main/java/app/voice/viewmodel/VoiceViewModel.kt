package app.voice.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Each setter, on the main thread, skips a value equal to the one already applied, so observers
 * see no repeated emission of an unchanged value.
 */
class VoiceViewModel : ViewModel() {
    private val _playing = MutableLiveData(false)
    val playing: LiveData<Boolean> get() = _playing

    fun setPlaying(playing: Boolean) {
        // Writes are posted to the main thread because LiveData.value may only be set there. The
        // check runs there too, in posting order, so it compares against the value the earlier
        // requests have applied and the last request wins.
        viewModelScope.launch(Dispatchers.Main) {
            if (this@VoiceViewModel._playing.value == playing) return@launch
            this@VoiceViewModel._playing.value = playing
        }
    }

    // 麦克风默认开启
    private val _enabledMic = MutableLiveData(true)
    val enabledMic: LiveData<Boolean> get() = _enabledMic

    fun setMicEnabled(enabledMic: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            if (this@VoiceViewModel._enabledMic.value == enabledMic) return@launch
            this@VoiceViewModel._enabledMic.value = enabledMic
        }
    }

    // 初始状态：待连接
    private val _actionState = MutableLiveData<ConnectionState>(ConnectionState.Idle)
    val actionState: LiveData<ConnectionState> get() = _actionState

    fun setActionState(actionState: ConnectionState) {
        viewModelScope.launch(Dispatchers.Main) {
            if (this@VoiceViewModel._actionState.value == actionState) return@launch
            this@VoiceViewModel._actionState.value = actionState
        }
    }

    private val _inputText = MutableLiveData("")
    val inputText: LiveData<String> get() = _inputText

    fun setInputText(text: String) {
        viewModelScope.launch(Dispatchers.Main) {
            if (this@VoiceViewModel._inputText.value == text) return@launch
            _inputText.value = text
        }
    }

    private val _callActive = MutableLiveData(false)
    val callActive: LiveData<Boolean> get() = _callActive

    fun setCallActive(callActive: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            if (this@VoiceViewModel._callActive.value == callActive) return@launch
            _callActive.value = callActive
        }
    }

    //用户是否已经录音
    private val _inputUsed = MutableLiveData(false)
    val inputUsed: LiveData<Boolean> get() = _inputUsed

    fun setInputUsed(inputUsed: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            if (this@VoiceViewModel._inputUsed.value == inputUsed) return@launch
            _inputUsed.value = inputUsed
        }
    }

    // Whether the service holds the call (set by the service and while the call screen is away)
    private var connected = false

    fun setConnected(connected: Boolean) {
        this.connected = connected
    }

    /**
     * reset state
     */
    fun reset() {
        // Only these four go back to defaults; callActive and inputUsed keep their values.
        setPlaying(false)
        setMicEnabled(true)
        setActionState(ConnectionState.Idle)
        setInputText("")
    }
}
