// Stand-in for com.hyman:flowlayout-lib 1.1.x (not served): only the members this app calls, doing their real work.
// A FlowLayout of an adapter's tags; a tap selects or unselects a tag, within setMaxSelectCount (1: a tap moves
// the single selection; 0 or less: no limit). Selected tag views are also marked selected, for state drawables.
package com.zhy.view.flowlayout

import android.content.Context
import android.util.AttributeSet
import com.melnenix.chuyu.R

class TagFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FlowLayout(context, attrs) {

    private var maxSelect: Int
    private val selected = LinkedHashSet<Int>()

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout)
        maxSelect = a.getInt(R.styleable.TagFlowLayout_max_select, -1)
        a.recycle()
    }

    var adapter: TagAdapter<*>? = null
        set(value) {
            field?.onChanged = null
            field = value
            value?.onChanged = ::build
            build()
        }

    fun setMaxSelectCount(count: Int) {
        // Extra selections beyond a smaller limit are dropped.
        while (count > 0 && selected.size > count) setChecked(selected.last(), false)
        maxSelect = count
    }

    private fun build() {
        removeAllViews()
        selected.clear()
        val adapter = adapter ?: return
        for (i in 0 until adapter.count) {
            val view = (adapter as TagAdapter<Any?>).getView(this, i, adapter.getItem(i))
            addView(view)
            view.setOnClickListener { toggle(i) }
        }
        adapter.preChecked.filter { it < adapter.count }.forEach { setChecked(it, true) }
    }

    private fun toggle(position: Int) {
        when {
            position in selected -> setChecked(position, false)
            maxSelect == 1 && selected.isNotEmpty() -> {
                setChecked(selected.first(), false)
                setChecked(position, true)
            }
            maxSelect <= 0 || selected.size < maxSelect -> setChecked(position, true)
        }
    }

    private fun setChecked(position: Int, checked: Boolean) {
        val view = getChildAt(position)
        view.isSelected = checked
        if (checked) {
            selected.add(position)
            adapter?.onSelected(position, view)
        } else {
            selected.remove(position)
            adapter?.unSelected(position, view)
        }
    }
}
