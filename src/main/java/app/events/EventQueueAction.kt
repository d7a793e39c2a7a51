/*
 * Holds state for four unrelated roles, each with its own constructor: retrying or finishing an
 * event upload after a response, resolving type parameters through a memoized lookup, finishing an
 * OCR promise, and building a component from provided interfaces and dependencies. The five fields
 * mean different things per role, and each method casts them to what its own constructor stored.
 * Calling a method that belongs to another role therefore throws ClassCastException.
 */
package app.events

import Z2.i_2
import ai.calvalia.execution.network.action.ActionHandler
import app.bridge.Promise
import app.log.LogUtils
import app.ocr.OcrCallback
import app.ocr.OcrResult
import java.util.Collections
import org.json.JSONObject

// Shared holder for several unrelated roles; each constructor fills the fields for one role.
class EventQueueAction : b3.b_2, OcrCallback, c7.e_2 {
    /**
     * Set once per constructor; its type depends on which constructor ran.
     */
    val owner: Any?
    val target: Any?
    var number: Int = 0
    var value: Any? = null
    val extra: Any?

    constructor(uploader: i_2, response: W2.a_2, events: Iterable<*>, transportContext: V2.b_2, attempt: Int) {
        owner = uploader
        target = response
        value = events
        extra = transportContext
        number = attempt
    }

    /**
     * Maps each type parameter to its position in declaration order, so parameters [T, U] give
     * {T=0, U=1}; LinkedHashMap keeps that order.
     */
    constructor(c: J.a_2, containingDeclaration: Q6.j_2, typeParameterOwner: g7.e_2, typeParametersIndexOffset: Int) {
        owner = c
        target = containingDeclaration
        number = typeParametersIndexOffset
        val typeParameters = typeParameterOwner.typeParameters
        val map: MutableMap<Any?, Int> = LinkedHashMap()
        var i = 0
        for (typeParameter in typeParameters) {
            map[typeParameter] = i
            i++
        }
        value = map
        // Memoized lookup of type-parameter descriptors.
        val storageManager: F7.p = ((owner as J.a_2).b as c7.a_2).a
        val factory = C7.a_2(this, 23)
        // The storage manager wraps the factory as a memoized function, and a() later invokes it.
        extra = (storageManager as F7.m_2).c(factory)
    }

    constructor(handler: ActionHandler, promise: Promise, actionId: Int, command: String, fallbackResult: String) {
        owner = handler
        target = promise
        number = actionId
        value = command
        extra = fallbackResult
    }

    /**
     * Builder role: owner holds the provided interfaces, target the dependencies and extra a third
     * set, while value starts null and must be set before build.
     */
    constructor(anInterface: Class<*>, additionalInterfaces: Array<Class<*>>) {
        owner = HashSet<Any?>()
        target = HashSet<Any?>()
        number = 0
        extra = HashSet<Any?>()
        (owner as HashSet<Any?>).add(anInterface)
        for (additionalInterface in additionalInterfaces) {
            y3.u0_2.a(additionalInterface, "Null interface")
        }
        // Provided interfaces sit in a set, so repeated interfaces are kept once.
        Collections.addAll(owner as HashSet<Any?>, *additionalInterfaces)
    }

    /**
     * Asks the memoized function first and falls back to the owner's resolver only when it yields
     * null.
     */
    override fun a(javaTypeParameter: W6.B_2): Q6.S_2? {
        val descriptor: Q6.S_2? = (extra as F7.j_2).invoke(javaTypeParameter) as app.types.scope.E_2?
        return descriptor ?: ((owner as J.a_2).c as c7.e_2).a(javaTypeParameter)
    }

    fun addDependency(dependency: p4.i_2) {
        // A component that provides Foo cannot also depend on Foo; such a dependency throws.
        if ((owner as HashSet<*>).contains(dependency.a)) {
            throw IllegalArgumentException("Components are not allowed to depend on interfaces they themselves provide.")
        }
        (target as HashSet<Any?>).add(dependency)
    }

    /**
     * Fails when value is still null; the provided and dependency sets are copied so later changes
     * to this builder do not reach the built object.
     */
    fun build(): p4.a_2 {
        if ((value as p4.b_2?) == null) {
            throw IllegalStateException("Missing required property: factory.")
        }
        return p4.a_2(
            HashSet(owner as HashSet<Any?>),
            HashSet(target as HashSet<Any?>),
            number,
            value as p4.b_2,
            extra as HashSet<Any?>
        )
    }

    /**
     * Completes the promise with the action id, the command and the recognised text wrapped as
     * {"ocr_text": ...}.
     */
    override fun onSuccess(result: OcrResult) {
        val json = JSONObject()
        json.put("ocr_text", result.text)
        val text = json.toString()
        (owner as ActionHandler).completePromise(target as Promise, false, number, value as String?, text)
    }

    override fun execute(): Any? {
        val response = target as W2.a_2
        val status = response.a
        val uploader = owner as i_2
        val events = value as Iterable<*>
        val transportContext = extra as V2.g
        // Status 2 counts a failed attempt; both statements run in one transaction, so the
        // increment and the purge commit together or not at all.
        if (status == 2) {
            // Count another attempt, drop events past the attempt limit and reschedule.
            val eventStore = uploader.c as a3.i_2
            // With no events there is nothing to update, so only the reschedule runs.
            if (events.iterator().hasNext()) {
                val sql = "UPDATE events SET num_attempts = num_attempts + 1 WHERE _id in " + a3.i_2.t(events)
                val database = eventStore.a()
                database.beginTransaction()
                try {
                    database.compileStatement(sql).execute()
                    // Events that reach 16 attempts are dropped for good.
                    database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            }
            // Reschedules with the next attempt number, so attempt 3 becomes 4.
            val attempt = number + 1
            uploader.d.a(transportContext, attempt, false)
        } else {
            // Remove the sent events and reschedule if more are pending for this context.
            val eventStore = uploader.c as a3.i_2
            // Any other status means the batch was handled, so its rows are deleted outside a
            // transaction.
            if (events.iterator().hasNext()) {
                val sql = "DELETE FROM events WHERE _id in " + a3.i_2.t(events)
                eventStore.a().compileStatement(sql).execute()
            }
            val currentStatus = response.a
            val store = uploader.c
            if (currentStatus == 1) {
                // Status 1 records a next request time of now plus the response delay, so clock
                // 1000 and delay 500 give 1500.
                val nextRequestTime = uploader.g.a() + response.b
                val sqlStore = store as a3.i_2
                sqlStore.f(a3.e_2(nextRequestTime, transportContext as V2.b_2))
            }
            val sqlStore = store as a3.i_2
            val database = sqlStore.a()
            database.beginTransaction()
            val hasPendingEvents: Boolean
            try {
                val contextId = a3.i_2.d(database, transportContext)
                // No context id means the context has no row, so there can be no pending events.
                if (contextId == null) {
                    hasPendingEvents = false
                } else {
                    // Fetches at most one row, since only whether an event remains matters.
                    val cursor = sqlStore.a()
                        .rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", arrayOf(contextId.toString()))
                    try {
                        hasPendingEvents = cursor.moveToNext()
                    } finally {
                        cursor.close()
                    }
                }
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
            if (hasPendingEvents) {
                // More events wait, so upload is scheduled again starting from attempt 1.
                uploader.d.a(transportContext, 1, true)
            }
        }
        return null
    }

    override fun onFailure(e: Throwable) {
        // On failure the promise is completed with the fallback result instead of OCR text.
        LogUtils.e("ExecuteScriptAction", "ocr fail", e)
        (owner as ActionHandler).completePromise(target as Promise, false, number, value as String?, extra as String?)
    }
}
