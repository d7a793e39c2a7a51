/*
 * Calls rangeCount on the DefaultFactoryItem config with the fixed bounds 0 and 100.
 */
package app.task2

suspend fun rangeCountTask() = DefaultFactoryItem.config().rangeCount(0, 100)
