/*
 * Lets the user pick a nearby place and returns it to the calling screen. Everything is set up
 * inside the location callback, so the list, load-more and keyword search exist only once a
 * position arrives, and every search is centred on that single position. An unfiltered search
 * fills the list first. Each text change restarts the search at page 1 with the typed keyword, and
 * load-more continues from the adapter's page with the current text.
 */
package com.melnenix.chuyu.activity.note

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.adapter.SimpleListAdapter
import com.melnenix.chuyu.utils.LocationUtils
import kotlinx.android.synthetic.main.activity_poisearch.*

/**
 *
 * 功能：位置
 */
class POISearchActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_poisearch)
        setWhiteStatusBar("我的位置")
        LocationUtils.getLocation { latitude, longitude,_ ->
            val adapter = SimpleListAdapter<PoiItem>({
                // Tapping a place returns RESULT_OK with the coordinates as strings and the item's
                // toString under "location", then closes this screen.
                val intent = Intent()
                intent.putExtra("longitude",longitude.toString())
                intent.putExtra("latitude",latitude.toString())
                intent.putExtra("location",it.toString())
                setResult(RESULT_OK,intent)
                finish()
            })
            recyclerView.adapter = adapter
            adapter.loadMoreModule.setOnLoadMoreListener {
                // Load-more fetches the page after the current one for the same nearby search and keyword.
                LocationUtils.search(this, LatLonPoint(latitude, longitude), adapter.page, search_edit_search.text.toString()) { result ->
                    adapter.update(result.pois)
                }
            }
            LocationUtils.search(this, LatLonPoint(latitude, longitude)) { result ->
                adapter.setNewData(result.pois)
            }
            search_edit_search.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Inside the anonymous TextWatcher, this refers to the watcher, so the
                    // activity is named explicitly.
                    LocationUtils.search(this@POISearchActivity, LatLonPoint(latitude, longitude), 1, s.toString()) { result ->
                        adapter.setNewData(result.pois)
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            })

        }


    }

}
