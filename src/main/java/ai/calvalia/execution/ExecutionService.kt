package ai.calvalia.execution

import ai.calvalia.execution.command.support.AccessibilityElement
import ai.calvalia.execution.network.action.ActionClient
import ai.calvalia.execution.network.action.CommandTaskRunner
import android.accessibilityservice.AccessibilityService
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.view.accessibility.AccessibilityEvent
import androidx.lifecycle.MutableLiveData
import app.recorder.ScriptRecordingListener
import app.vision.ContentChangeCollector
import app.vision.ScreenChangeMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import logging.Logger

/**
 * The app's accessibility service: reads the active window, performs actions and gestures on it
 * and runs scripts (commandRunner). The screen counts as idle once no content change came for
 * IDLE_DELAY ms: monitorFlag holds that state and idleFlow reports each change of it.
 */
class ExecutionService : AccessibilityService() {

    val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** Types of content and window changes, as they come. */
    val contentChangeFlow = ContentChangeCollector()

    /** true when the screen became idle, false when it started changing. */
    val idleFlow = MutableSharedFlow<Boolean>(extraBufferCapacity = 64)

    /** Whether the screen is idle now. */
    val monitorFlag = MutableStateFlow(true)

    val commandRunner by lazy { CommandTaskRunner(this) }

    lateinit var uiChecker: ScreenChangeMonitor

    /** The agent channel (ActionClient.serverUrl), open while the service is connected. */
    lateinit var actionClient: ActionClient

    /** Activity of the last window state change that named an activity. */
    var currentActivity: ComponentName? = null
        private set

    private var idleJob: Job? = null

    /** The record window's listeners; each gets every event. */
    val eventListeners = mutableListOf<ScriptRecordingListener>()

    public override fun onServiceConnected() {
        super.onServiceConnected()
        Logger.info(TAG, "service connected")
        instance = this
        uiChecker = ScreenChangeMonitor(this)
        actionClient = ActionClient().also { it.connect() }
        serviceLiveData.value = this
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent) {
        val type = event.eventType
        if (type == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            val pkg = event.packageName?.toString()
            val cls = event.className?.toString()
            if (pkg != null && cls != null) {
                val component = ComponentName(pkg, cls)
                try {
                    packageManager.getActivityInfo(component, 0)
                    currentActivity = component
                } catch (e: PackageManager.NameNotFoundException) {
                    // A dialog or a view, not an activity.
                }
            }
        }
        if (type == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED || type == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {
            contentChangeFlow.flow.tryEmit(type)
            onScreenChanged()
        }
        eventListeners.toList().forEach { it.onEvent(event) }
    }

    private fun onScreenChanged() {
        if (monitorFlag.value) {
            monitorFlag.value = false
            idleFlow.tryEmit(false)
        }
        idleJob?.cancel()
        idleJob = serviceScope.launch {
            delay(IDLE_DELAY)
            monitorFlag.value = true
            idleFlow.tryEmit(true)
        }
    }

    /** The active window as a tree; keepNode keeps the live nodes for actions. */
    fun getRootNode(keepNode: Boolean): AccessibilityElement? =
        rootInActiveWindow?.let { AccessibilityElement.create(it, null, null, keepNode) }

    override fun onInterrupt() {
    }

    override fun onUnbind(intent: Intent?): Boolean {
        release()
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        release()
        super.onDestroy()
    }

    private fun release() {
        if (instance !== this) return
        Logger.info(TAG, "service released")
        instance = null
        serviceLiveData.value = null
        uiChecker.close()
        actionClient.close()
        serviceScope.cancel()
    }

    companion object {
        private const val TAG = "ExecutionService"
        private const val IDLE_DELAY = 500L

        @JvmStatic
        var instance: ExecutionService? = null
            private set

        @JvmStatic
        val serviceLiveData = MutableLiveData<ExecutionService?>()
    }
}
