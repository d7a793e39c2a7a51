// Stand-in for the AMap (Gaode) location SDK's client, which is not served by Maven Central:
// the members the app calls, over Android's own LocationManager.
package com.amap.api.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager

class AMapLocationClient(private val context: Context) {
    var started = false
        private set

    fun startLocation() {
        started = true
    }

    fun stopLocation() {
        started = false
    }

    /** The newest fix any provider of the device holds, or null. */
    val lastKnownLocation: AMapLocation?
        @SuppressLint("MissingPermission")
        get() {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val fix = manager.getProviders(true)
                .mapNotNull { runCatching { manager.getLastKnownLocation(it) }.getOrNull() }
                .maxByOrNull { it.time } ?: return null
            return AMapLocation(fix)
        }
}
