package app.task2

/**
 * Delegates to the shared config object; the delay is given in milliseconds.
 */
suspend fun delayTask(delayMillis: Long) = DefaultFactoryItem.config().delay(delayMillis)
