/*
 * Foreground service with no binding: on creation it builds a low-importance notification channel
 * and a notification, then promotes itself to the foreground.
 */
package ai.calvalia.recorder.service

import ai.calvalia.recorder.R
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import app.action.ViewPropertyMappers

class RecorderService : Service() {

    /**
     * Returning null means clients cannot bind; the service is only started.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()

        val channelId = "ScreenRecording"
        val notification = NotificationCompat.Builder(this, channelId)
            .setContentTitle(getString(R.string.foreground_desc))
            .setSmallIcon(R.drawable.ic_stat_recording)
            .build()

        val name = getString(R.string.foreground_channel)
        val chan = NotificationChannel(
            channelId,
            name,
            NotificationManager.IMPORTANCE_LOW
        )
        // The channel must exist before startForeground shows the notification, so it is created
        // first.
        val manager = getSystemService(NotificationManager::class.java)
        manager?.createNotificationChannel(chan)

        // From Android Q onward the helper is used instead; older versions post the notification
        // under id 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ViewPropertyMappers.startForegroundWithNotification(this, notification)
        } else {
            startForeground(1, notification)
        }
    }
}
