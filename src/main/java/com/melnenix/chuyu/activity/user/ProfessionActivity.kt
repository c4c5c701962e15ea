/*
 * Lets the user pick a profession from a list loaded from the server and submit it. onCreate sets
 * up the toolbar confirm button, binds selectedAdapter to one flow layout, then requests
 * profession info. The callback builds a TagAdapter over the returned list, preselects entries
 * whose id matches the current profession, and passes each new selection into selectedAdapter. The
 * confirm click reads one selected entry back from selectedAdapter and submits its id.
 * selectedAdapter and the local pro variable are the state shared between these closures.
 */
package com.melnenix.chuyu.activity.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.coorchice.library.SuperTextView
import com.cydaria.http.ToastUtils
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.adapter.TagListAdapter
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.ValueData
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class ProfessionActivity : BaseActivity() {

    /**
     * Created at construction with an empty list. Only onSelected fills it, and only the confirm
     * click reads it.
     */
    var selectedAdapter = TagListAdapter(this, arrayListOf())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profession_tag)
        setWhiteStatusBar("职业")
        val toolbar = findViewById<View>(R.id.toolbar_layout)
        toolbar.findViewById<SuperTextView>(R.id.toolbar_menu_text).text ="确认"
        toolbar.findViewById<SuperTextView>(R.id.toolbar_menu_text).setTextColor(toolbar.resources.getColor(R.color.colorPrimary))
        toolbar.findViewById<SuperTextView>(R.id.toolbar_menu_text).setOnClickListener {
            val id = selectedAdapter.getOneSelected()?.id
           // Covers both cases: no entry selected, where the safe call gives null, and an entry
           // with an empty id.
           if (id.isNullOrEmpty()) {
               ToastUtils.toast("请选择一个职业")
           } else
               HttpClient.httpClient?.changeProfession(id) {
                   // The activity closes only when the changeProfession callback runs, so it stays
                   // open if that callback never fires.
                   finish()
               }
        }

        val layout = findViewById<TagFlowLayout>(R.id.attribute_list_selected)
        layout.adapter = selectedAdapter
        HttpClient.httpClient?.getProfessionalInfo {
            // Starts as the user's current profession. The adapter closures below capture it and
            // reassign it.
            var pro = ValueData(it.pro_name, it.pro_id)

            val professionAdapter = object : TagAdapter<ValueData>(it.professional_list) {
                init {
                    // Pre-select the entries matching the user's current profession
                    val preSelectedIndexList = mutableListOf<Int>()
                    // Every entry whose id matches is preselected, duplicates included. For
                    // example, with ids A, B, C and a pro id of B, index 1 is selected.
                    it.professional_list?.forEachIndexed { index, t ->
                        if (pro.id == t?.id) {
                            preSelectedIndexList.add(index)
                        }
                    }
                    setSelectedList(*preSelectedIndexList.toIntArray())
                }

                override fun getView(parent: FlowLayout?, position: Int, t: ValueData?): View {
                    val view = LayoutInflater.from(this@ProfessionActivity).inflate(R.layout.item_multi_selected, parent, false) as TextView
                    println(it.professional_list?.get(position))
                    // The look is decided from pro's value when the view is inflated, not from the
                    // flow layout's selection state.
                    if (pro.id == it.professional_list?.get(position)?.id) {
                        view.setBackgroundResource(R.drawable.cell_selected_background_v)
                        view.setTextColor(view.context.resources.getColor(R.color.white))
                    } else {
                        view.setBackgroundResource(R.drawable.edit_background)
                        view.setTextColor(view.context.resources.getColor(R.color.textColor))
                    }
                    // A null item shows as blank text.
                    view.text = t?.value ?: ""
                    return view
                }

                override fun onSelected(position: Int, view: View?) {
                    super.onSelected(position, view)
                    it.professional_list?.get(position)?.let { it1 ->
                        pro = it1
                        view?.setBackgroundResource(R.drawable.cell_selected_background_v)
                        (view as? TextView)?.setTextColor(view.context.resources.getColor(R.color.white))
                    }
                    // This runs even when the list entry is null, in which case it sends the
                    // previous pro again.
                    selectedAdapter.setNewData(listOf(pro))
                }

                override fun unSelected(position: Int, view: View?) {
                    super.unSelected(position, view)
                    it.professional_list?.get(position)?.let { it1 ->
                        pro = it1
                        view?.setBackgroundResource(R.drawable.edit_background)
                        (view as? TextView)?.setTextColor(view.context.resources.getColor(R.color.textColor))
                    }
                }
            }
            // The adapter is attached only after the response arrives, so this layout stays empty
            // until then.
            findViewById<TagFlowLayout>(R.id.attribute_tag_flow_interest).adapter = professionAdapter
        }
    }
}
