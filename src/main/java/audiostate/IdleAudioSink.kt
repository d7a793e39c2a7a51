package audiostate

/** Sink for microphone input while nothing may be sent: drops every chunk. */
object IdleAudioSink : (ByteArray) -> Unit {
    override fun invoke(data: ByteArray) {}
}
