// Stand-in for AMap's location SDK (com.amap.api.location), which can't run here (it needs a device fix, AMap's
// server and an API key): a plain replacement that lets the app's code run.
package com.amap.api.location

/** errorCode 0 is a fix; 12 means no location permission, 13 no enabled location source. */
class AMapLocation(val errorCode: Int, val latitude: Double, val longitude: Double, val city: String?)
