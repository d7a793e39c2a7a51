package callback

/** Receiver of a record panel: its messages, and the capture once the panel's button is hidden. */
interface MessageCallback {
    fun onMessage(message: String)

    fun onFinish()
}
