// Stand-in for the analytics SDK's event call (no analytics service runs here): each event is
// logged and kept in memory with its parameters and extras.
package ai.calvalia.common.utils

import android.content.Context
import logging.Logger

object TrackedEvents {
    val events = mutableListOf<Triple<String, Map<String, Any>, Map<String, Any?>>>()
}

fun TrackEventImpl(context: Context, eventId: String, params: Map<String, Any>, extras: Map<String, Any?>) {
    Logger.info("EventTracker", "$eventId $params $extras")
    synchronized(TrackedEvents.events) {
        TrackedEvents.events.add(Triple(eventId, params, extras.toMap()))
    }
}
