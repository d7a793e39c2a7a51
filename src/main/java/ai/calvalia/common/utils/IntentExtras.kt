package ai.calvalia.common.utils

import android.content.Intent
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Hands objects that do not fit in a Bundle (bitmaps, element trees) to another screen of this
 * process: the intent carries only a key, the object waits here until it is read once.
 */
object IntentExtras {
    private const val KEY = "intent_payload_key"
    private val payloads = ConcurrentHashMap<String, Any>()

    fun setArgs(intent: Intent, value: Any?) {
        if (value == null) return
        val key = UUID.randomUUID().toString()
        payloads[key] = value
        intent.putExtra(KEY, key)
    }

    fun getArgs(intent: Intent?): Any? = intent?.getStringExtra(KEY)?.let { payloads.remove(it) }
}

object ParcelExtras {
    fun readResultExtra(intent: Intent?): Any? = IntentExtras.getArgs(intent)
}

fun Intent.putPayload(value: Any?) = IntentExtras.setArgs(this, value)

fun Intent.readPayload(): Any? = IntentExtras.getArgs(this)

fun Intent.putPair(value: Pair<*, *>) = IntentExtras.setArgs(this, value)
