// Stand-in for AMap's location SDK (com.amap.api.location), which can't run here (it needs a device fix, AMap's
// server and an API key): a plain replacement that lets the app's code run, taking the fix from Android's
// LocationManager.
package com.amap.api.location

import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper

class AMapLocationClient(private val context: Context) {
    private var listener: AMapLocationListener? = null

    fun setLocationListener(listener: AMapLocationListener?) {
        this.listener = listener
    }

    /** Every start gives one fix, which is what the app's only option (isOnceLocation = true) asks for. */
    fun setLocationOption(option: AMapLocationClientOption) {}

    /**
     * Reports the newest last known location of the enabled providers, else waits for the next update of
     * the first one. The result reaches the listener set at that time, on the main thread.
     */
    fun startLocation() {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val main = Handler(Looper.getMainLooper())
        try {
            val providers = manager.getProviders(true)
            val last = providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            when {
                last != null -> main.post { report(last, 0) }
                providers.isNotEmpty() -> manager.requestSingleUpdate(providers[0], { report(it, 0) }, Looper.getMainLooper())
                else -> main.post { report(null, 13) } // no location source is enabled
            }
        } catch (e: SecurityException) {
            main.post { report(null, 12) } // no location permission
        }
    }

    private fun report(location: Location?, errorCode: Int) {
        // The city comes from Android's Geocoder, and is null where it has no answer.
        val city = location?.let {
            runCatching { Geocoder(context).getFromLocation(it.latitude, it.longitude, 1)?.firstOrNull()?.locality }.getOrNull()
        }
        listener?.onLocationChanged(AMapLocation(errorCode, location?.latitude ?: 0.0, location?.longitude ?: 0.0, city))
    }
}
