package audio

import android.content.Context
import android.media.AudioRecord
import audiostate.IdleAudioSink

/**
 * Microphone input: reads PCM from audioRecord on its own thread and hands each chunk to sink.
 * The loop ends once audioRecord is released or replaced.
 */
class AudioReceiver(val context: Context) {
    /** 16 kHz, mono, 16-bit PCM; at least 40 ms per read. */
    val bufferSize: Int = maxOf(AudioRecord.getMinBufferSize(16000, 16, 2), 1280)
    @Volatile
    var audioRecord: AudioRecord? = null
    @Volatile
    var sink: (ByteArray) -> Any? = IdleAudioSink
    private var thread: Thread? = null
    private var threadRecord: AudioRecord? = null

    fun start() {
        val record = audioRecord ?: return
        if (thread != null && threadRecord === record) return
        threadRecord = record
        record.startRecording()
        thread = Thread {
            val buffer = ByteArray(bufferSize)
            while (audioRecord === record) {
                val n = record.read(buffer, 0, buffer.size)
                if (n < 0) break
                if (n > 0) sink(if (n == buffer.size) buffer else buffer.copyOf(n))
            }
        }.apply {
            isDaemon = true
            start()
        }
    }
}
