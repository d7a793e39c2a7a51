/*
 * Holds a raw byte array; @Keep stops shrinking from stripping the class.
 */
package ai.calvalia.voice.lib.bluetooth

import androidx.annotation.Keep

@Keep
data class Image(val data: ByteArray)
