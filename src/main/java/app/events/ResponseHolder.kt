/*
 * Holds state for several unrelated roles: a growable array of name and feature pairs, a
 * rescheduling step for an upload, an encoder for a log event, an HTTP status line, and text with
 * a position. Each constructor sets kind and fills subject, number and payload for its role. Only
 * toString reads kind; the other methods cast the fields directly and need the matching
 * constructor.
 */
package app.events

import Z2.i_2
import com.google.android.gms.common.Feature
import i8.B_2
import java.io.UnsupportedEncodingException
import java.util.Arrays
import y3.K_2
import y3.M_2
import y3.P7_2
import y3.k7_2
import y3.x5_2

// Shared holder for several unrelated roles; kind tells which constructor filled it.
class ResponseHolder : b3.b_2 {
    /**
     * Set to 0, 2, 3, 5 or 6 by the constructors, or to any value through the single-int
     * constructor.
     */
    val kind: Int
    var subject: Any? = null
    var number: Int = 0
    var payload: Any? = null

    /**
     * Starts with eight slots, room for four pairs; number counts pairs, not slots.
     */
    constructor() {
        kind = 5
        subject = arrayOfNulls<Any>(8)
        number = 0
    }

    constructor(kind: Int) {
        this.kind = kind
    }

    constructor(uploader: i_2, transportContext: V2.b_2, attempt: Int) {
        kind = 0
        subject = uploader
        payload = transportContext
        number = attempt
    }

    constructor(logEvent: G2.a_2, number: Int) {
        kind = 6
        payload = U1.b_2()
        subject = logEvent
        P7_2.b()
        this.number = number
    }

    constructor(protocol: B_2, code: Int, message: String) {
        kind = 2
        subject = protocol
        number = code
        payload = message
    }

    constructor(text: String, position: Int) {
        kind = 3
        subject = text
        payload = text.toCharArray()
        number = position
    }

    // Appends a name/feature pair, growing the backing array as needed.
    fun put(name: String, feature: Feature) {
        val required = number + 1
        val entries = subject as Array<Any?>
        val length = entries.size
        // Each pair takes two slots, so storing pair count+1 needs twice that many.
        var needed = required + required
        if (needed > length) {
            // A negative sum means doubling overflowed Int.
            if (needed < 0) {
                throw AssertionError("cannot store more than MAX_VALUE elements")
            }
            // Grows by half plus one, so 8 slots become 13; when that is still short, needed 20
            // becomes 19, whose highest bit 16 doubles to 32.
            var newCapacity = length + (length shr 1) + 1
            if (newCapacity < needed) {
                needed--
                val highestOneBit = Integer.highestOneBit(needed)
                newCapacity = highestOneBit + highestOneBit
            }
            subject = Arrays.copyOf(entries, if (newCapacity < 0) Int.MAX_VALUE else newCapacity)
        }
        val array = subject as Array<Any?>
        val count = number
        // Pair n sits at slots 2n and 2n+1, so the third pair uses slots 4 and 5.
        val index = count + count
        array[index] = name
        array[index + 1] = feature
        number = count + 1
    }

    /**
     * Clears two flags on the builder, attaches the built event to the log event, then encodes it.
     */
    fun encode(): ByteArray {
        (payload as U1.b_2).i = false
        val builder = payload as U1.b_2
        builder.g = false
        val event = k7_2(builder)
        val logEvent = subject as G2.a_2
        logEvent.b = event
        try {
            P7_2.b()
            val registry = P7_2.c
            val source = x5_2(logEvent)
            val config = M_2()
            config.a = HashMap<Any?, Any?>()
            config.b = HashMap<Any?, Any?>()
            config.c = M_2.d
            registry.a(config)
            // The encoder maps are copied into a fresh config, so encoding works on a snapshot of
            // what the registry filled in.
            val encoders = HashMap(config.a as HashMap<Any?, Any?>)
            val valueEncoders = HashMap(config.b as HashMap<Any?, Any?>)
            val fallbackEncoder = config.c as K_2
            val copy = M_2()
            copy.a = encoders
            copy.b = valueEncoders
            copy.c = fallbackEncoder
            return copy.b(source)
        } catch (e: UnsupportedEncodingException) {
            throw UnsupportedOperationException("Failed to covert logging to UTF-8 byte array", e)
        }
    }

    override fun execute(): Any? {
        val scheduler = (subject as i_2).d
        // Reschedules with the next attempt number, so attempt 2 becomes 3.
        val attempt = number + 1
        scheduler.a(payload as V2.g, attempt, false)
        return null
    }

    override fun toString(): String {
        when (kind) {
            2 -> {
                val builder = StringBuilder()
                // Anything other than HTTP_1_0 is written as HTTP/1.1, giving lines like "HTTP/1.1
                // 404 Not Found".
                if ((subject as B_2) === B_2.HTTP_1_0) {
                    builder.append("HTTP/1.0")
                } else {
                    builder.append("HTTP/1.1")
                }
                return builder.append(' ').append(number).append(' ').append(payload as String?).toString()
            }
            else -> return super.toString()
        }
    }
}
