package app.execution.coroutine

import kotlinx.coroutines.channels.Channel

/** A script run that listens to the screen: the UI checker sends "onUIChanged" on its channel. */
class ScriptExecutor {
    val channel = Channel<String>(Channel.CONFLATED)
}
