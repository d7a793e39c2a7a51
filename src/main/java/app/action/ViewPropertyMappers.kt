package app.action

import android.app.Notification
import android.app.Service
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.annotation.RequiresApi

object ViewPropertyMappers {
    /** Keeps a screen-capture service in the foreground under notification id 1. */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun startForegroundWithNotification(service: Service, notification: Notification) {
        service.startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
    }
}
