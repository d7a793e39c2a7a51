// Stand-in for the AMap location SDK's fix type (see AMapLocationClient).
package com.amap.api.location

import android.location.Location

class AMapLocation(location: Location) : Location(location)
