package app.task2

/**
 * Passes timeMillis unchanged to the shared config's timed call, as milliseconds.
 */
suspend fun timedTask(timeMillis: Long) = DefaultFactoryItem.config().timed(timeMillis)
