package app.logging

/** Takes each line logging.Logger logs, once registered with Logger.addListener. */
interface LogListener {
    fun onLog(priority: Int, tag: String?, message: String?)
}
