/*
 * Lets the user keep a list of at most MAX_COUNT permanent provinces and save it. onCreate
 * attaches provinceListAdapter, then asks the server for the province data; the callback fills the
 * list with the saved provinces and builds provincePickerView from all provinces. An "add" footer
 * view is shown only while the list holds fewer than MAX_COUNT items, and tapping it opens the
 * picker. Choosing a province appends it to the adapter. The confirm button sends the adapter's
 * provinceIds and finishes when the request's callback runs.
 */
package com.melnenix.chuyu.activity.user

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.adapter.ProvinceListAdapter
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.ProvinceInfoList
import com.melnenix.chuyu.model.ValueData
import com.melnenix.chuyu.utils.dip2px

class ProvinceActivity : BaseActivity() {
    private var provincePickerView: OptionsPickerView<ValueData>? = null

    /**
     * The lambda given to the adapter applies the same footer rule as the picker listener: footer
     * while size < MAX_COUNT, none at MAX_COUNT.
     */
    var provinceListAdapter = ProvinceListAdapter(mutableListOf(), true, R.layout.item_province_list) {
        if (it.data.size < MAX_COUNT) {
            addFooter()
        } else {
            it.removeAllFooterView()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_province)
        setWhiteStatusBar("常驻省份")

        findViewById<RecyclerView>(R.id.perfect_city_list).adapter = provinceListAdapter

        // The picker is only built inside this callback, so until it runs provincePickerView is
        // null and tapping the footer shows nothing.
        HttpClient.httpClient?.getProvinceInfoList {
            initProvincePicker(it)
        }

        findViewById<Button>(R.id.province_button_confirm).setOnClickListener {
            HttpClient.httpClient?.changeProvince(provinceListAdapter.provinceIds) {
                finish()
            }
        }
    }

    private fun initProvincePicker(provinceInfo: ProvinceInfoList) {
        val provinceList = provinceInfo.province_list

        provinceListAdapter.setList(provinceInfo.permanent)

        provincePickerView = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
            provinceList?.get(options1)?.let { province ->
                if (provinceListAdapter.data.any { it.id == province.id }) return@let

                if (provinceListAdapter.data.size < MAX_COUNT) {
                    provinceListAdapter.addData(province)
                }
                // Re-checked after adding: with 2 items, adding a third gives size 3, so the
                // footer is removed and no more can be added.
                if (provinceListAdapter.data.size < MAX_COUNT) {
                    addFooter()
                } else {
                    provinceListAdapter.removeAllFooterView()
                }
            }
        }).setLayoutRes(R.layout.custm_picker_view) { v ->
            v.findViewById<ImageView>(R.id.iv_cancel).setOnClickListener { provincePickerView?.dismiss() }
            v.findViewById<ImageView>(R.id.tv_finish).setOnClickListener {
                // Delivers the current wheel selection to the select listener above before the
                // picker closes.
                provincePickerView?.returnData()
                provincePickerView?.dismiss()
            }
            v.findViewById<TextView>(R.id.tvTitle).text = "省份"
        }
            .build()
        // Single-column picker: the second and third option lists are null.
        provincePickerView?.setPicker(provinceList, null, null)

        findViewById<RecyclerView>(R.id.perfect_city_list).adapter = provinceListAdapter
        // A null permanent list counts as 0, so the footer is shown.
        if ((provinceInfo.permanent?.size ?: 0) < MAX_COUNT) {
            addFooter()
        }
    }

    private fun addFooter() {
        // Guard keeps repeated calls from stacking several footers.
        if (provinceListAdapter.footerLayoutCount > 0) return
        val cityAddView = LayoutInflater.from(this).inflate(R.layout.item_city_add, null)
        provinceListAdapter.footerViewAsFlow = true
        provinceListAdapter.addFooterView(cityAddView)
        // Footer sized 72×28 dp with a 5 dp margin on every side, converted to pixels by dip2px.
        val layoutParams = LinearLayout.LayoutParams(
            dip2px(this, 72F).toInt(),
            dip2px(this, 28F).toInt()
        )
        val margin = dip2px(this, 5F).toInt()
        layoutParams.topMargin = margin
        layoutParams.marginStart = margin
        layoutParams.bottomMargin = margin
        layoutParams.marginEnd = margin
        cityAddView.layoutParams = layoutParams
        cityAddView.setOnClickListener {
            provincePickerView?.show()
        }
    }

    companion object {
        const val MAX_COUNT = 3
    }
}
