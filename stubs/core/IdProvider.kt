// Stand-in for the OAID SDK (Android_CN_OAID, served only from JitPack): the device-id client the
// app asks for an advertising id. Here the device's ANDROID_ID serves as that id; a device without
// one reports the service unsupported.
package core

import android.content.Context
import android.provider.Settings
import app.monitor.module.Reply

object IdProvider {

    fun getClient(context: Context): Client = Client(context.applicationContext ?: context)

    class Client(private val context: Context) {

        private fun androidId(): String? =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

        fun isSupported(): Boolean = !androidId().isNullOrEmpty()

        fun requestId(callback: Reply) {
            val id = androidId()
            if (id.isNullOrEmpty()) {
                callback.onError(IllegalStateException("OAID query failed"))
            } else {
                callback.onResult(id)
            }
        }
    }
}
