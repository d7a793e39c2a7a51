package app.voice

import android.content.Context
import app.voice.viewmodel.ConnectionState

/**
 * The floating voice window: which window shows for the call's state. The companion reaches the
 * one installed by MainSetup.
 */
abstract class VoiceRepository {
    /** False while the call screen is in front. */
    var visible = true
    /** Whether the call's socket is connected; without it the entry window shows. */
    var connected = false
    var state = ConnectionState.Idle
    private var context: Context? = null

    /** Shows the window for state (if visible). */
    fun attach(context: Context, state: ConnectionState) {
        this.context = context
        this.state = state
        if (visible) display(context, if (connected) state else ConnectionState.Idle)
    }

    fun refresh(context: Context? = this.context) {
        context?.let { attach(it, state) }
    }

    protected abstract fun display(context: Context, state: ConnectionState)

    companion object {
        var instance: VoiceRepository? = null

        fun attach(context: Context, state: ConnectionState) {
            instance?.attach(context, state)
        }

        fun show(context: Context, state: ConnectionState) {
            instance?.let {
                it.visible = true
                it.attach(context, state)
            }
        }

        fun setConnectionIndicator(connected: Boolean) {
            instance?.let {
                it.connected = connected
                it.refresh()
            }
        }
    }
}
