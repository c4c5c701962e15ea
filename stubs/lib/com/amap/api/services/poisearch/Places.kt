// The place list the stand-in PoiSearch searches (AMap's POI server can't be reached here): a few places in
// central Shanghai, two farther off, with approximate coordinates.
package com.amap.api.services.poisearch

import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem

internal val PLACES = listOf(
    PoiItem("人民广场", "上海市黄浦区人民大道", LatLonPoint(31.2317, 121.4753)),
    PoiItem("上海博物馆", "上海市黄浦区人民大道201号", LatLonPoint(31.2285, 121.4755)),
    PoiItem("上海大剧院", "上海市黄浦区人民大道300号", LatLonPoint(31.2299, 121.4705)),
    PoiItem("南京路步行街", "上海市黄浦区南京东路", LatLonPoint(31.2365, 121.4795)),
    PoiItem("外滩", "上海市黄浦区中山东一路", LatLonPoint(31.2400, 121.4900)),
    PoiItem("豫园", "上海市黄浦区安仁街218号", LatLonPoint(31.2272, 121.4921)),
    PoiItem("新天地", "上海市黄浦区太仓路181弄", LatLonPoint(31.2197, 121.4747)),
    PoiItem("田子坊", "上海市黄浦区泰康路210弄", LatLonPoint(31.2083, 121.4700)),
    PoiItem("静安寺", "上海市静安区南京西路1686号", LatLonPoint(31.2235, 121.4452)),
    PoiItem("上海火车站", "上海市静安区秣陵路303号", LatLonPoint(31.2494, 121.4554)),
    PoiItem("东方明珠", "上海市浦东新区世纪大道1号", LatLonPoint(31.2397, 121.4998)),
    PoiItem("上海中心大厦", "上海市浦东新区银城中路501号", LatLonPoint(31.2335, 121.5055)),
    PoiItem("虹桥火车站", "上海市闵行区申贵路1500号", LatLonPoint(31.1945, 121.3208)),
    PoiItem("天安门广场", "北京市东城区东长安街", LatLonPoint(39.9055, 116.3976))
)
