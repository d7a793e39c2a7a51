package app.task2

/**
 * Fetches the shortcut with this id through the shortcut service.
 */
suspend fun timedTask(id: Long) = DefaultFactoryItem.config().timed(id)
