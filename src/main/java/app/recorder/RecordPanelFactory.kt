package app.recorder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.privacy.dialog.SwitchedLambda
import callback.MessageCallback
import R.DispatchingClickListener
import R.MultiActionClickListener
import floating.FloatingViewFactory
import logging.Logger

class RecordPanelFactory(
    private val sink: MessageCallback,
    private val onDismiss: SwitchedLambda,
) : FloatingViewFactory {
    /**
     * Inflated with attachToRoot false, so the caller must add the returned view to its parent.
     */
    override fun createView(context: Context, parent: ViewGroup): View = LayoutInflater.from(context)
        .inflate(2131493065, parent, false).apply {
            val button = findViewById<Button>(R.id.btn_start)
            button.setOnClickListener(MultiActionClickListener(5, button, this@RecordPanelFactory))
            findViewById<View>(R.id.btn_close).setOnClickListener(DispatchingClickListener(this@RecordPanelFactory, 5))
        }

    override fun isFocusable(): Boolean = false

    /** Runs once the start button is hidden: the sink captures the screen behind the panel. */
    fun onFinish() {
        sink.onFinish()
    }

    fun dismiss() {
        onDismiss()
    }

    /**
     * Each message is logged under the recording-window tag and is also forwarded to the sink.
     */
    fun report(message: String) {
        Logger.error("RecordFloatingWindow", message)
        sink.onMessage(message)
    }
}
