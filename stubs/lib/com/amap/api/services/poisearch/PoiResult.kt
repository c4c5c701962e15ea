// Stand-in for AMap's search SDK (com.amap.api.services), which can't run here (it needs AMap's server and an
// API key): a plain replacement that lets the app's code run.
package com.amap.api.services.poisearch

import com.amap.api.services.core.PoiItem

class PoiResult(val pois: ArrayList<PoiItem>)
