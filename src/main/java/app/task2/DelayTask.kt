package app.task2

/**
 * Deletes the shortcut with this id through the shortcut service.
 */
suspend fun delayTask(id: Long) = DefaultFactoryItem.config().delay(id)
