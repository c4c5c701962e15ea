// Stand-in for AMap's location SDK (com.amap.api.location), which can't run here (it needs a device fix, AMap's
// server and an API key): a plain replacement that lets the app's code run.
package com.amap.api.location

class AMapLocationClientOption {
    var isOnceLocation = false
}
