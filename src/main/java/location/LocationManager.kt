package location

import ai.calvalia.common.utils.AppInfoHelper
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient

/** The one AMap location client, made on first use; lastLocation is its last fix once started. */
object LocationManager {
    @Volatile
    var started = false
    val serviceHolder: Lazy<AMapLocationClient> = lazy { AMapLocationClient(AppInfoHelper.appContext!!) }
    val lastLocation: AMapLocation?
        get() = if (started) serviceHolder.value.lastKnownLocation else null

    fun start() {
        serviceHolder.value
        started = true
    }
}
