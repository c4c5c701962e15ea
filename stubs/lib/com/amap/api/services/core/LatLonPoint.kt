// Stand-in for AMap's search SDK (com.amap.api.services), which can't run here (it needs AMap's server and an
// API key): a plain replacement that lets the app's code run.
package com.amap.api.services.core

class LatLonPoint(val latitude: Double, val longitude: Double)
