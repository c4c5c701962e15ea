// Stand-in for AMap's search SDK (com.amap.api.services), which can't run here (it needs AMap's server and an
// API key): a plain replacement that lets the app's code run, searching the place list in Places.kt.
package com.amap.api.services.poisearch

import android.content.Context
import android.location.Location
import android.os.Handler
import android.os.Looper
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem

class PoiSearch(context: Context, private val query: Query) {
    var bound: SearchBound? = null
    private var listener: OnPoiSearchListener? = null

    /** The type and city are not used: the place list has neither. */
    class Query(val keyWord: String, type: String, city: String) {
        private var pageSize = 20
        private var pageNum = 1

        fun setPageSize(size: Int) {
            pageSize = size
        }

        /** Pages count from 1. */
        fun setPageNum(num: Int) {
            pageNum = num
        }

        internal fun page(items: List<PoiItem>) = items.drop((pageNum - 1) * pageSize).take(pageSize)
    }

    class SearchBound(val center: LatLonPoint, val radiusInMeters: Int, val isDistanceSort: Boolean)

    interface OnPoiSearchListener {
        fun onPoiSearched(poiResult: PoiResult?, rcode: Int)
        fun onPoiItemSearched(p0: PoiItem?, p1: Int)
    }

    fun setOnPoiSearchListener(listener: OnPoiSearchListener) {
        this.listener = listener
    }

    /**
     * Places whose title or address holds the keyword, within the bound's radius of its centre (nearest first
     * when it asks), one page of them. The result arrives on the main thread with AMap's success code 1000.
     */
    fun searchPOIAsyn() {
        var found = PLACES.filter { it.title.contains(query.keyWord) || it.snippet.contains(query.keyWord) }
        bound?.let { b ->
            val distance = found.associateWith { distance(b.center, it.latLonPoint) }
            found = found.filter { distance.getValue(it) <= b.radiusInMeters }
            if (b.isDistanceSort) found = found.sortedBy { distance.getValue(it) }
        }
        val result = PoiResult(ArrayList(query.page(found)))
        Handler(Looper.getMainLooper()).post { listener?.onPoiSearched(result, 1000) }
    }

    private fun distance(a: LatLonPoint, b: LatLonPoint): Float {
        val meters = FloatArray(1)
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, meters)
        return meters[0]
    }
}
