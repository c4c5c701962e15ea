// Stand-in for AMap's search SDK (com.amap.api.services), which can't run here (it needs AMap's server and an
// API key): a plain replacement that lets the app's code run.
package com.amap.api.services.core

/** snippet is the address. The app shows and returns a place by its toString(), the title. */
class PoiItem(val title: String, val snippet: String, val latLonPoint: LatLonPoint) {
    override fun toString() = title
}
