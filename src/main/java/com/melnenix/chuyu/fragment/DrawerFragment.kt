/*
 * Builds a filter drawer whose choice cells are filled from sort data fetched over HTTP, and turns
 * the user's picks into a search request posted on EventBus. onCreateView inflates the layout and
 * waits for getSortData; its callback runs initSortData and only then wires the cancel and confirm
 * buttons. initSortData creates one single-select AttrQuickAdapter per choice cell, records it in
 * adapterList and empties the range cells. confirmSearch reads those adapters and the min/max
 * fields into a SearchBody, so it only sees cells built by the most recent initSortData.
 */
package com.melnenix.chuyu.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.allen.library.SuperTextView
import com.melnenix.chuyu.R
import com.melnenix.chuyu.adapter.AttrQuickAdapter
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.SearchBody
import com.melnenix.chuyu.model.SortData
import com.melnenix.chuyu.model.ValueData
import com.melnenix.chuyu.utils.closeDrawer
import com.zhy.view.flowlayout.TagFlowLayout
import org.greenrobot.eventbus.EventBus

class DrawerFragment : Fragment() {

    /**
     * Adapters in creation order, one per choice cell; cleared and refilled on every initSortData
     * so confirmSearch never reads adapters of replaced cells.
     */
    private val adapterList = arrayListOf<AttrQuickAdapter>()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.nav_header_main, container, false)
        val button = rootView.findViewById<SuperTextView>(R.id.drawer_text_back)
        button.setOnClickListener {
            closeDrawer()
        }
        // With a null httpClient nothing is filled and the cancel and confirm buttons get no
        // listeners; the listeners are set inside the callback so they can capture sortData.
        HttpClient.httpClient?.getSortData { sortData ->
            initSortData(rootView, sortData)

            rootView.findViewById<View>(R.id.drawer_button_cancel).setOnClickListener {
                // Cancel rebuilds every cell from the same sortData, which drops selections and
                // empties the range fields, then posts a default SearchBody so subscribers can
                // reset their results.
                initSortData(rootView, sortData)
                EventBus.getDefault().post(SearchBody())
            }

            rootView.findViewById<View>(R.id.drawer_button_confirm).setOnClickListener {
                confirmSearch(rootView)
            }
        }
        return rootView
    }

    //点击确定
    internal fun confirmSearch(rootView: View) {
        // A fresh body on each confirm, so fields for cells without a selection keep SearchBody's
        // defaults rather than an earlier search's values.
        val body = SearchBody()
        adapterList.forEach {
            val attrData = it.selected
            // Skips cells with no selection or a selection without an id; degree copies the value
            // (empty string if null) while every other type copies the id, and an unmatched type
            // is ignored.
            if (attrData != null && attrData.id != null) {
                when (it.type) {
                    "degree" -> body.degree = attrData.value ?: ""
                    "attribute" -> body.attribute_id = attrData.id
                    "sex" -> body.sex_id = attrData.id
                    "sexo" -> body.sex_orientation_id = attrData.id
                    "identification" -> body.identification_id = attrData.id
                    "location" -> body.location = attrData.id
                    "professional" -> body.professional_id = attrData.id
                    "photo" -> body.havephoto_id = attrData.id
                    "xingge" -> body.xglabel_id = attrData.id
                    "xingqu" -> body.xqlabel_id = attrData.id
                    "xueli" -> body.xueli = attrData.id
                }
            }
        }
        // Every range cell uses the same child ids for its min and max fields, so the lookup is
        // scoped to the cell through apply; text is copied as typed, giving an empty string for a
        // blank field, with no numeric check.
        rootView.findViewById<View>(R.id.cell_age).apply {
            body.min_age = findViewById<EditText>(R.id.region_edit_min).text.toString()
            body.max_age = findViewById<EditText>(R.id.region_edit_max).text.toString()
        }
        rootView.findViewById<View>(R.id.cell_height).apply {
            body.min_height = findViewById<EditText>(R.id.region_edit_min).text.toString()
            body.max_height = findViewById<EditText>(R.id.region_edit_max).text.toString()
        }
        rootView.findViewById<View>(R.id.cell_weight).apply {
            body.min_weight = findViewById<EditText>(R.id.region_edit_min).text.toString()
            body.max_weight = findViewById<EditText>(R.id.region_edit_max).text.toString()
        }
        rootView.findViewById<View>(R.id.cell_circle_age).apply {
            body.min_circle_age = findViewById<EditText>(R.id.region_edit_min).text.toString()
            body.max_circle_age = findViewById<EditText>(R.id.region_edit_max).text.toString()
        }
        rootView.findViewById<View>(R.id.cell_salary).apply {
            body.min_mon_pay = findViewById<EditText>(R.id.region_edit_min).text.toString()
            body.max_mon_pay = findViewById<EditText>(R.id.region_edit_max).text.toString()
        }
        // Each confirmed search asks for page 1 of the results.
        body.page = 1
        EventBus.getDefault().post(body)
    }

    internal fun initSortData(rootView: View, sortData: SortData) {
        // Without clearing, each cancel would append a second set of adapters and confirmSearch
        // would also read the discarded ones.
        adapterList.clear()
        initCellView(rootView.findViewById(R.id.cell_identification), "实名认证", sortData.identification_list, "identification")
        initCellView(rootView.findViewById(R.id.cell_photo), "是否有照片", sortData.havephoto_list, "photo")
        initCellView(rootView.findViewById(R.id.cell_location), "位置", sortData.location_list, "location")
        initCellView(rootView.findViewById(R.id.cell_sex), "性别", sortData.sex_list, "sex")
        initCellView(rootView.findViewById(R.id.cell_attribute), "属性", sortData.attribute_list, "attribute")
        initCellView(rootView.findViewById(R.id.cell_professional), "职业", sortData.professional_list, "professional")
        initCellView(rootView.findViewById(R.id.cell_sexo), "性取向", sortData.sexo_list, "sexo")
        // Degree options are fixed here instead of coming from sortData.
        val degreeList = listOf(ValueData("不限", "1"), ValueData("轻", "2"), ValueData("中", "3"), ValueData("重", "4"))
        initCellView(rootView.findViewById(R.id.cell_degree), "喜欢程度", degreeList, "degree")
        initCellView(rootView.findViewById(R.id.cell_education), "学历", sortData.xueli_list, "xueli")
        initCellView(rootView.findViewById(R.id.cell_interest), "兴趣", sortData.xingqu_list, "xingqu")
        initCellView(rootView.findViewById(R.id.cell_disposition), "性格", sortData.xingge_list, "xingge")
        // Range cells have no adapter; confirmSearch reads their fields directly by cell id.
        initCellRegion(rootView.findViewById(R.id.cell_age), "年龄（岁）")
        initCellRegion(rootView.findViewById(R.id.cell_height), "身高（cm）")
        initCellRegion(rootView.findViewById(R.id.cell_weight), "体重（kg）")
        initCellRegion(rootView.findViewById(R.id.cell_circle_age), "圈龄（年）")
        initCellRegion(rootView.findViewById(R.id.cell_salary), "月薪（k）")
    }

    private fun initCellRegion(view: View, title: String) {
        view.findViewById<TextView>(R.id.tem_cell_title).text = title
        // setText(null) empties the field, so after a reset confirmSearch sends empty min and max
        // strings.
        view.findViewById<EditText>(R.id.region_edit_max).setText(null)
        view.findViewById<EditText>(R.id.region_edit_min).setText(null)
    }

    private fun initCellView(view: View, title: String, list: List<ValueData>?, type: String) {
        view.findViewById<TextView>(R.id.multi_text_title).text = title
        // The list is passed as received and may be null when sortData lacks that category.
        val adapter = AttrQuickAdapter(view.context, list, type)
        adapterList.add(adapter)
        adapter.setSelectedList()
        view.findViewById<TagFlowLayout>(R.id.multi_list).adapter = adapter
        // Limiting selection to one keeps the cell consistent with confirmSearch, which reads a
        // single selected item per adapter.
        view.findViewById<TagFlowLayout>(R.id.multi_list).setMaxSelectCount(1)
        // setOnClickListener replaces the listener of an earlier initSortData, so the toggle
        // always acts on the newest adapter; while isFold is true the tags show, the divider hides
        // and the arrow points down.
        view.setOnClickListener {
            adapter.isFold = !adapter.isFold
            if (adapter.isFold) {
                view.findViewById<TagFlowLayout>(R.id.multi_list).visibility = View.VISIBLE
                view.findViewById<View>(R.id.item_line).visibility = View.GONE
                view.findViewById<ImageView>(R.id.multi_text_arrow).setImageResource(R.drawable.icon_down_arrow)
            } else {
                view.findViewById<TagFlowLayout>(R.id.multi_list).visibility = View.GONE
                view.findViewById<View>(R.id.item_line).visibility = View.VISIBLE
                view.findViewById<ImageView>(R.id.multi_text_arrow).setImageResource(R.drawable.icon_right_arrow)
            }
        }
    }


}
