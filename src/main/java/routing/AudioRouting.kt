package routing

/** Where call audio goes: over Bluetooth (SCO) and/or the speaker. */
object AudioRouting {
    @Volatile
    var bluetooth = false
    @Volatile
    var speaker = false

    fun update(bluetooth: Boolean, speaker: Boolean) {
        this.bluetooth = bluetooth
        this.speaker = speaker
    }
}
