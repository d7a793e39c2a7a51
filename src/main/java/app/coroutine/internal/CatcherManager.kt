package app.coroutine.internal

/** The cancel handler a CompletedContinuation keeps; nothing in the build calls it. */
interface CatcherManager
