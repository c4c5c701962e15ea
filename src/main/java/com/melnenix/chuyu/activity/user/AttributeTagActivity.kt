/*
 * Shows the server's interest and character tags and lets the user pick up to a limit, then saves
 * the picks. The fetch callback builds one shared selected list plus one MultipleTagAdapter per
 * category. Both adapters report clicks through onSelected and unSelected, which change
 * selectedAdapter and refresh the count text. The confirm button reads ids from selectedAdapter
 * and finishes after changeLabel calls back.
 */
package com.melnenix.chuyu.activity.user

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.adapter.MultipleTagAdapter
import com.melnenix.chuyu.adapter.TagListAdapter
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.ValueData
import com.zhy.view.flowlayout.TagFlowLayout

//所属标签
class AttributeTagActivity : BaseActivity() {
    private var interestAdapter: MultipleTagAdapter? = null
    private var characterAdapter: MultipleTagAdapter? = null
    var selectedAdapter: TagListAdapter? = null
    /**
     * Replaced by the server's label_limit once loaded; a value of zero or below means no cap, and
     * a negative one is shown as "x".
     */
    var limit: Int = 16

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attribute_tag)
        setWhiteStatusBar("所属标签")
        getAttributeTagList()
        findViewById<Button>(R.id.tag_button_confirm).setOnClickListener {
            // Before the tag list has loaded, selectedAdapter is null, so empty id strings are
            // sent.
            val interestList = selectedAdapter?.getIdsByTag(LABEL_TYPE_INTEREST) ?: ""
            val characterList = selectedAdapter?.getIdsByTag(LABEL_TYPE_CHARACTER) ?: ""
            HttpClient.httpClient?.changeLabel(interestList, characterList) {
                finish()
            }
        }
    }

    private fun getAttributeTagList() {
        HttpClient.httpClient?.getAttributeTagList { info ->
            limit = info.label_limit ?: 16
            //给二级标签的数据添加标记
            info.xingqu_list?.onEach { it?.tag = LABEL_TYPE_INTEREST }
            // Both categories share one selected adapter, so each item carries its category tag to
            // keep equal ids from different lists apart.
            info.xingge_list?.onEach { it?.tag = LABEL_TYPE_CHARACTER }
            //获得二级标签已选的数据
            var selectedList = ArrayList<ValueData?>()
            var characterSelectedList = ArrayList<ValueData>()
            info.xg_label?.onEach { if (it != null) {
                it.tag = LABEL_TYPE_CHARACTER;
                characterSelectedList.add(it)
            } }
            // Character picks come before interest picks in the selected list.
            selectedList.addAll(characterSelectedList)
            var interestSelectedList = ArrayList<ValueData>()
            info.xq_label?.onEach { if (it != null) {
                it.tag = LABEL_TYPE_INTEREST
                interestSelectedList.add(it)
            } }
            selectedList.addAll(interestSelectedList)
            //设置已选的数据
            selectedAdapter = TagListAdapter(this, selectedList)
            findViewById<TagFlowLayout>(R.id.attribute_list_selected).adapter = selectedAdapter

            //设置兴趣(二级标签)的数据
            interestAdapter = MultipleTagAdapter(this, info.xingqu_list, interestSelectedList, unSelected, onSelected)
            findViewById<TagFlowLayout>(R.id.attribute_tag_flow_interest).adapter = interestAdapter

            //设置性格(二级标签)的数据
            characterAdapter =
                MultipleTagAdapter(this, info.xingge_list, characterSelectedList, unSelected, onSelected)
            findViewById<TagFlowLayout>(R.id.attribute_tag_flow_character).adapter = characterAdapter

            //设置文字显示
            changeCountView()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun changeCountView() {
        findViewById<TextView>(R.id.attribute_text_selected)
            .text = "已选择的标签：${selectedAdapter?.data?.size ?: 0}/${if (limit < 0) "x" else limit}"
    }

    /**
     * 数据被选中时，触发的监听
     */
    private var onSelected: (item: ValueData) -> Boolean = { item ->
        var isSelected = false
        //已经选中的数据， 包含目标add的数据
        if ((selectedAdapter?.getSize() ?: 0) + 1 > limit && limit > 0) {
            // With limit 16 and 16 picked, 16 + 1 > 16 refuses the add, and the result is true
            // only if an item with the same id and tag is already selected.
            isSelected = selectedAdapter?.data?.filter {
                it?.id == item.id && it?.tag == item.tag
            }?.isNotEmpty() ?: false
        } else {
            selectedAdapter?.addData(item)
            changeCountView()
            // The returned flag tells the tag adapter whether to show the item as checked.
            isSelected = true
        }
        isSelected
    }

    /**
     * 数据被取消选中时，的触发监听
     */
    private var unSelected: (it: ValueData) -> Unit = {
        selectedAdapter?.removeData(it)
        changeCountView()
    }

    /**
     * These values tag each item and are the keys that getIdsByTag filters on.
     */
    companion object {
        const val LABEL_TYPE_INTEREST = "interest"
        const val LABEL_TYPE_CHARACTER = "character"

    }
}
