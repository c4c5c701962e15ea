/*
 * Builds a filter drawer from city sort data fetched over HTTP and posts the chosen filters as a
 * SearchBody on the default EventBus. When the data arrives it builds four cells, each backed by a
 * single-select AttrQuickAdapter kept in adapterList. Only after that are cancel and confirm
 * wired. Cancel rebuilds the cells from the same data and posts an empty SearchBody, and confirm
 * copies each adapter's selection into a new SearchBody.
 */
package com.melnenix.chuyu.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.melnenix.chuyu.R
import com.melnenix.chuyu.adapter.AttrQuickAdapter
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.SearchBody
import com.melnenix.chuyu.model.SortData
import com.melnenix.chuyu.model.ValueData
import com.melnenix.chuyu.utils.closeDrawer
import kotlinx.android.synthetic.main.nav_header_city.view.*
import org.greenrobot.eventbus.EventBus

class CityDrawerFragment : Fragment() {
    private val adapterList = arrayListOf<AttrQuickAdapter>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.nav_header_city, container, false)
        view.drawer_text_back.setOnClickListener {
            closeDrawer()
        }
        // If httpClient is null, no request is made and the two buttons never get listeners.
        HttpClient.httpClient?.getCitySortData { sortData ->
            initSortData(view, sortData)
            view.drawer_button_cancel.setOnClickListener {
                initSortData(view, sortData)
                EventBus.getDefault().post(SearchBody())
            }
            view.drawer_button_confirm.setOnClickListener { confirmSearch(view) }

        }
        return view
    }

    /**
     * A selected item with a null id is skipped. Degree is the only type that stores the item's
     * value rather than its id, and it uses an empty string when the value is null.
     */
    fun confirmSearch(view: View) {
        val searchBody = SearchBody()
        adapterList.forEach {
            it.selected?.apply {
                val id = this.id ?: return@apply
                when (it.type) {
                    "sex" -> searchBody.sex_id = id
                    "degree" -> searchBody.degree = this.value ?: ""
                    "attribute" -> searchBody.attribute_id = id
                    "identification" -> searchBody.identification_id = id
                }
            }
        }
        // Every confirmed search starts again from the first page.
        searchBody.page = 1
        EventBus.getDefault().post(searchBody)
    }


    fun initSortData(view: View, sortData: SortData) {
        // Cleared first so that a rebuild from cancel replaces the adapters instead of adding four
        // more for confirmSearch to read.
        adapterList.clear()
        initCellView(
            view.cell_identification,
            "实名认证",
            sortData.identification_list,
            "identification"
        )
        initCellView(view.cell_sex, "性别", sortData.sex_list, "sex")
        initCellView(view.cell_attribute, "属性", sortData.attribute_list, "attribute")
        initCellView(
            view.cell_degree,
            "喜好程度",
            listOf(ValueData("不限"), ValueData("轻"), ValueData("中"), ValueData("重")),
            "degree"
        )

    }

    private fun initCellView(
        view: View,
        title: String,
        list: List<ValueData>?,
        type: String
    ) {
        view.multi_text_title.text = title
        val adapter = AttrQuickAdapter(view.context, list, type)
        adapterList.add(adapter)
        adapter.setSelectedList()
        view.multi_list.adapter = adapter
        // Each cell allows one selection, so confirmSearch reads a single selected item per
        // adapter.
        view.multi_list.setMaxSelectCount(1)
        view.setOnClickListener {
            // After the flip, isFold true shows the list with a down arrow, and false hides it
            // behind the divider line with a right arrow.
            adapter.isFold = !adapter.isFold
            if (!adapter.isFold) {
                view.multi_list.visibility = View.GONE
                view.item_line.visibility = View.VISIBLE
                view.multi_text_arrow.setImageResource(R.drawable.icon_right_arrow)
            } else {
                view.multi_list.visibility = View.VISIBLE
                view.item_line.visibility = View.GONE
                view.multi_text_arrow.setImageResource(R.drawable.icon_down_arrow)
            }
        }
    }
}
