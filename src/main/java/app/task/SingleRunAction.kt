package app.task

import java.util.concurrent.atomic.AtomicBoolean

/** Passes the first value on to fn; later values are dropped. */
class SingleRunAction<T>(private val fn: (T) -> Any?) {
    private val done = AtomicBoolean(false)

    fun execute(value: T) {
        if (done.compareAndSet(false, true)) fn(value)
    }
}
