/*
 * Calls range on the DefaultFactoryItem config with the fixed bounds 0 and 100.
 */
package app.task2

suspend fun rangeTask() = DefaultFactoryItem.config().range(0, 100)
