// Stand-in for the Bluetooth link to the paired device (the watch named by the DEVICE setting).
// No device can be had here: packets are counted and logged, not sent.
package bluetooth

import ai.calvalia.voice.lib.bluetooth.Packet
import android.util.Log

class BluetoothClient(val kind: Int) {
    var sent = 0
        private set

    fun send(packet: Packet) {
        sent++
        Log.i("BluetoothClient", "packet ${packet.dataType} ${packet.data.size} bytes")
    }
}
