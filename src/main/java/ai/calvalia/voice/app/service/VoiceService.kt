/*
 * Runs the voice session as a started, unbound service. onCreate opens the microphone with
 * optional noise suppression, starts a playback track and location updates, and stores the user's
 * context. It then attaches observers to an application-wide view model and builds and starts a
 * WebSocket client on a background scope. The client is given the view model, the tracker and
 * serviceScope, so those must exist first. onDestroy reverses this: it resets the connection
 * flags, detaches the observer, releases audio resources and Bluetooth SCO, sends a stop message,
 * closes the socket and then cancels both scopes.
 */
package ai.calvalia.voice.app.service

import ai.calvalia.voice.app.bean.ClientContext
import android.app.Service
import android.content.Intent
import android.media.AudioManager
import android.media.AudioRecord
import android.media.AudioTrack
import android.media.audiofx.NoiseSuppressor
import android.os.IBinder
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import audio.AudioReceiver
import audiostate.IdleAudioSink
import bluetooth.BluetoothClient
import command.CommandType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import location.LocationManager
import logging.Logger
import message.MessageFactory
import playback.AudioTracker
import repository.ClientContextStore
import app.voice.VoiceRepository
import routing.AudioRouting
import app.session.UserSession
import app.ui.compose.FunctionObserver
import app.voice.VoiceActionStateObserver
import voice.VoiceWebSocketClient
import app.voice.viewmodel.ConnectionState
import kotlinx.coroutines.Job
import app.voice.viewmodel.VoiceViewModel
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 *  service 启动流程：
 *  1.注册监听语音播放
 *  2.连接服务，发送各种消息与接收消息
 *  3.处理语音输入与输出
 *  4.停止服务，停止录音、关闭服务
 */
class VoiceService : Service() {

    private val state = AtomicReference(ConnectionState.Idle)
    private val serviceScope = CoroutineScope(Dispatchers.IO)
    private val ioScope = CoroutineScope(Dispatchers.IO)
    private val started = AtomicBoolean(false)

    internal lateinit var audioReceiver: AudioReceiver
    internal lateinit var voiceModel: VoiceViewModel
    internal lateinit var webSocketClient: VoiceWebSocketClient
    private lateinit var bluetoothClient: BluetoothClient
    internal lateinit var audioTracker: AudioTracker
    private var conversationScope: Job? = null
    private lateinit var voiceActionStateObserver: VoiceActionStateObserver
    private var noiseSuppressor: NoiseSuppressor? = null

    /**
     * Returning null means the service can only be started, not bound.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        Logger.info("VoiceService", "onCreate")
        // The order is required: setupWebSocket reads voiceModel and audioTracker, and
        // startWebSocket reads webSocketClient. These lateinit fields throw if they are read
        // before being assigned.
        setupRuntime()
        setupViewModel()
        setupWebSocket()
        startWebSocket()
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.info("VoiceService", "onDestroy")

        if (LocationManager.started) {
            val locationClient = LocationManager.serviceHolder.value
            // Stops location updates on the location client.
            locationClient.stopLocation()
        }

        state.set(ConnectionState.Idle)
        started.set(false)
        voiceModel.setConnected(false)
        // observeForever has no lifecycle owner, so this observer, which holds the service, must
        // be removed by hand or the view model keeps the service reachable.
        voiceModel.actionState.removeObserver(voiceActionStateObserver)
        VoiceRepository.attach(this, ConnectionState.Idle)
        // Runs in a fresh main-thread scope, so cancelling serviceScope and ioScope below does not
        // stop it.
        CoroutineScope(Dispatchers.Main).launch { VoiceRepository.setConnectionIndicator(false) }
        AudioRouting.update(false, false)

        val receiver = audioReceiver
        // The sink is swapped to the idle one before the recorder is released. The suppressor,
        // which was created on the recorder's audio session, is released before the recorder.
        receiver.sink = IdleAudioSink
        noiseSuppressor?.release()
        receiver.audioRecord?.release()
        receiver.audioRecord = null
        // Undoes the SCO start made in setupRuntime.
        val audioManager = receiver.context.getSystemService("audio") as AudioManager
        audioManager.stopBluetoothSco()
        audioManager.isBluetoothScoOn = false

        val client = webSocketClient
        client.closed = true
        client.reconnectAttempts = 0
        // The stop message is sent while the socket reference is still held. 1000 is the WebSocket
        // normal-closure status code.
        client.send(
            MessageFactory.create(CommandType.COMMAND_CLIENT_CONVERSATION_STOP, "client conversation stop")
        )
        client.webSocket?.close(1000, null)
        client.webSocket = null

        // Scopes are cancelled after the stop message has been handed to the client, and the
        // playback track is released last.
        serviceScope.cancel()
        ioScope.cancel()
        audioTracker.audioTrack?.release()
    }

    /** 初始化音频接收器、音频输出、位置服务 */
    private fun setupRuntime() {
        val receiver = AudioReceiver(this)
        audioReceiver = receiver
        // "audio" is the system audio service name; SCO is switched on before the recorder is
        // created.
        val audioManager = getSystemService("audio") as AudioManager
        audioManager.startBluetoothSco()
        audioManager.isBluetoothScoOn = true
        // Voice recognition source, 16 kHz, mono, 16-bit PCM.
        receiver.audioRecord = AudioRecord(6, 16000, 16, 2, receiver.bufferSize)
        if (NoiseSuppressor.isAvailable()) {
            // The recorder was just assigned, so the !! holds. create may still return null, which
            // the next check handles by leaving noiseSuppressor null.
            val suppressor = NoiseSuppressor.create(receiver.audioRecord!!.audioSessionId)
            noiseSuppressor = suppressor
            if (suppressor != null) {
                suppressor.enabled = true
                println("NoiseSuppressor \u5df2\u542f\u7528")
            }
        }

        val tracker = AudioTracker(25, false)
        audioTracker = tracker
        // Uses the same rate, channel mask and encoding as the track below, so the buffer is the
        // smallest size that track accepts.
        val minBufferSize = AudioTrack.getMinBufferSize(16000, 4, 2)
        // Music stream, 16 kHz, mono, 16-bit PCM, streaming mode.
        val track = AudioTrack(3, 16000, 4, 2, minBufferSize, 1)
        tracker.audioTrack = track
        // Playback starts before any data is written; in streaming mode the track outputs audio as
        // it is written later.
        track.play()
        Logger.info("VoiceService", "audio receiver tracker init")

        if (!LocationManager.started) LocationManager.start()
        val locationClient = LocationManager.serviceHolder.value
        // Starts location updates on the location client.
        locationClient.startLocation()

        // With no signed-in user the method stops here and ClientContextStore is left as it was.
        val user = UserSession.currentUser() ?: return
        if (!LocationManager.started) LocationManager.start()
        val loc = LocationManager.lastLocation
        // Without a last known fix, both coordinates fall back to 0.0 and are stored as "0.0"; a
        // latitude of 31.23 would be stored as "31.23".
        val lat = loc?.latitude ?: 0.0
        val lon = loc?.longitude ?: 0.0
        Logger.info("VoiceService", "setupRuntime ${user.userId} $lat $lon")
        ClientContextStore.instance = ClientContext(
            uid = user.userId.toString(),
            latitude = lat.toString(),
            longitude = lon.toString()
        )
    }

    private fun setupViewModel() {
        // The store owner is the application, so the view model is shared app-wide and outlives
        // this service. The cast throws if the application is not a ViewModelStoreOwner.
        voiceModel = ViewModelProvider(applicationContext as ViewModelStoreOwner)[VoiceViewModel::class.java]
        voiceActionStateObserver = VoiceActionStateObserver(this)
        voiceModel.actionState.observeForever(voiceActionStateObserver)
        voiceModel.inputText.observeForever(FunctionObserver { Logger.info("VoiceService", "inputText $it") })
        voiceModel.setConnected(true)
        voiceModel.setActionState(ConnectionState.Idle)
    }

    private fun setupWebSocket() {
        bluetoothClient = BluetoothClient(0)
        webSocketClient = VoiceWebSocketClient(
            application = applicationContext,
            voiceModel = voiceModel,
            scope = serviceScope,
            audioTracker = audioTracker,
            bluetoothClient = bluetoothClient
        )
    }

    private fun startWebSocket() {
        // start runs on an IO thread rather than the main thread that calls onCreate, and its
        // coroutine is cancelled with serviceScope in onDestroy.
        serviceScope.launch {
            webSocketClient.start()
        }
    }
}
