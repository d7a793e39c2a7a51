package playback

import android.media.AudioTrack
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Plays the server's PCM through audioTrack on one writer thread. At most capacity chunks wait;
 * further chunks are dropped. playing is true while chunks are being written.
 */
class AudioTracker(capacity: Int, @Volatile var playing: Boolean) {
    var audioTrack: AudioTrack? = null
    private val writer = ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, LinkedBlockingQueue(capacity))

    fun play(data: ByteArray) {
        if (writer.queue.remainingCapacity() == 0) return
        writer.execute {
            playing = true
            audioTrack?.write(data, 0, data.size)
            playing = writer.queue.isNotEmpty()
        }
    }

    /** Drops what waits and what the track holds (the answer was interrupted). */
    fun flush() {
        writer.queue.clear()
        audioTrack?.flush()
        playing = false
    }
}
