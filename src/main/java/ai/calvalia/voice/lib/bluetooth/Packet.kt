/*
 * Pairs a DataType tag with the raw bytes it describes.
 */
package ai.calvalia.voice.lib.bluetooth

import androidx.annotation.Keep
import packet.DataType

@Keep
data class Packet(val dataType: DataType, val data: ByteArray)
