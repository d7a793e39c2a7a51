package app.vision

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow

/** ExecutionService's content changes: `flow` carries each event type as it comes. */
class ContentChangeCollector {
    val flow = MutableSharedFlow<Int>(extraBufferCapacity = 64)

    /** StateCollector's collector: takes each change and keeps nothing. */
    companion object : FlowCollector<Int> {
        override suspend fun emit(value: Int) {}
    }
}
