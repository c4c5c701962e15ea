// Stand-in for com.hyman:flowlayout-lib 1.1.x (not served): only the members this app calls, doing their real work.
package com.zhy.view.flowlayout

import android.view.View

/** Makes the tag views of a TagFlowLayout and hears when they are selected. */
abstract class TagAdapter<T>(private val datas: List<T?>?) {

    internal var preChecked: Set<Int> = emptySet()
    internal var onChanged: (() -> Unit)? = null

    val count: Int
        get() = datas?.size ?: 0

    fun getItem(position: Int): T? = datas?.get(position)

    abstract fun getView(parent: FlowLayout?, position: Int, t: T?): View

    /** Called when the tag at position becomes selected, with its view. */
    open fun onSelected(position: Int, view: View?) {}

    /** Called when the tag at position stops being selected. */
    open fun unSelected(position: Int, view: View?) {}

    /** The positions selected when the layout next shows this adapter's tags; the layout shows them again. */
    fun setSelectedList(vararg positions: Int) {
        preChecked = positions.toSet()
        notifyDataChanged()
    }

    /** Makes the layout build its tags again, with the selection of setSelectedList. */
    fun notifyDataChanged() {
        onChanged?.invoke()
    }
}
