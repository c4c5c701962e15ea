/*
 * Wraps the AMap location client and POI search in a shared singleton. init must run first to
 * create the client, because every later call reaches it through safe calls and does nothing
 * without it. getLocation requests a single fix and caches it in latLng. getDistance reuses that
 * cache to turn a target coordinate into a distance string, and asks for a fix only when none is
 * cached. Overlapping getLocation calls share state through pending, so each caller's callbacks
 * receive the eventual result. search runs an asynchronous nearby POI query that does not use the
 * client.
 */
package com.melnenix.chuyu.utils

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch

object LocationUtils {

    /**
     * desc   : 定位工具
     */

    var mLocationClient: AMapLocationClient? = null

    var latLng: LatLng? = null
    var context: Context? = null
    /** The listener of a request still waiting for its fix. */
    internal var pending: AMapLocationListener? = null

    fun init(context: Context) {
        mLocationClient = AMapLocationClient(context)
        this.context = context
    }

    /**
     * Callbacks run once, on the first result, and success receives the city as address, which may
     * be null. Without a prior init nothing happens and neither callback runs.
     */
    fun getLocation(failed: (() -> Unit)? = null, success: ((latitude: Double, longitude: Double, address: String?) -> Unit)? = null) {
        val locationOption = AMapLocationClientOption()
        // A request still waiting gets the same fix.
        val earlier = pending
        val mAMapLocationListener: AMapLocationListener = object : AMapLocationListener {
            override fun onLocationChanged(amapLocation: AMapLocation?) {
                // Calling the earlier listener first lets it run its own callbacks with this same
                // result before this request's callbacks run.
                earlier?.onLocationChanged(amapLocation)
                if (amapLocation != null && amapLocation.errorCode == 0) {
                    val latitude = amapLocation.latitude
                    val longitude = amapLocation.longitude
                    val address = amapLocation.city
                    // Every successful fix overwrites the cached position that getDistance uses.
                    latLng = LatLng(latitude, longitude)
                    success?.invoke(latitude, longitude, address)

                } else {
                    failed?.invoke()
                    println("定位错误 ${amapLocation?.errorCode}")
                }
                // The listener is cleared after the first result, so each request gets one
                // callback. A new getLocation call replaces the listener of a pending one, and
                // calls it with its own result.
                pending = null
                mLocationClient?.setLocationListener(null)
            }
        }
        pending = mAMapLocationListener
        mLocationClient?.setLocationListener(mAMapLocationListener)
        //获取一次定位结果：
        locationOption.isOnceLocation = true
        mLocationClient?.setLocationOption(locationOption)
        mLocationClient?.startLocation()
    }

    fun getDistance(lat: Double?, lng: Double?, callback: ((String) -> Unit)) {
        // A null coordinate, a zero, or coordinates of opposite sign all give the unknown-location
        // text without any lookup. For example, (30.5, -97.7) has a negative product and is
        // treated as unknown.
        if (lat == null || lng == null || lat * lng <= 0) {
            callback("未知位置")
        } else {
            if (latLng == null) {
                // With no cached fix the distance is computed against a fresh one. If that fix
                // fails, callback is never called, since no failure handler is passed.
                getLocation(success = { latitude: Double, longitude: Double, _: String? ->
                    val latLng1 = LatLng(latitude, longitude)
                    getDistance(LatLng(lat, lng), latLng1, callback)
                })
            } else {
                getDistance(LatLng(lat, lng), latLng!!, callback)
            }
        }
    }

    /**
     * Distances over 1000 m are truncated to whole kilometres and the rest to whole metres. For
     * example, 2500.0 gives "2km", exactly 1000.0 gives "1000m", and 999.7 gives "999m".
     */
    private fun getDistance(latLng1: LatLng, latLng2: LatLng, callback: ((String) -> Unit)) {
        val d = AMapUtils.calculateLineDistance(latLng1, latLng2)
        if (d > 1000f) {
            val res = (d / 1000f).toInt()
            callback("${res}km")
        } else {
            val res = d.toInt()
            callback("${res}m")
        }
    }

    /**
     * Requests one page of at most 10 POIs matching keyWord within 5000 m of latLon, and pageNo
     * picks the page. callback runs only for a non-null result. The result code is not checked,
     * and a failure produces no call.
     */
    fun search(context: Context, latLon: LatLonPoint, pageNo: Int = 1, keyWord: String = "", callback: ((PoiResult) -> Unit)) {
        val query = PoiSearch.Query(keyWord, "", "")// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(10)// 设置每页最多返回多少条poiitem
        query.setPageNum(pageNo)// 设置查询页码
        val poiSearch = PoiSearch(context, query)
        val bound = PoiSearch.SearchBound(latLon, 5000, true)//设置搜索区域为以经度，纬度为中心点5000米内
        poiSearch.bound = bound
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiSearched(poiResult: PoiResult?, rcode: Int) {
                if (poiResult != null) {
                    callback(poiResult)
                }
            }

            override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {

            }
        })
        poiSearch.searchPOIAsyn()

    }
}
