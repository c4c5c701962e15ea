// Stand-in for com.contrarywind:wheelview (Android-PickerView, not served): only the members this app calls, doing their real work.
// A NumberPicker that shows an adapter's items (adapter/currentItem) or a number range (the time picker's wheels).
package com.contrarywind.view

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter

class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : NumberPicker(context, attrs) {

    init {
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
    }

    var adapter: ArrayWheelAdapter<*>? = null
        set(value) {
            field = value
            val labels = value?.items?.map { it.toString() }.orEmpty()
            displayedValues = null
            setRange(0, maxOf(labels.size - 1, 0))
            if (labels.isNotEmpty()) displayedValues = labels.toTypedArray()
            setValue(0)
        }

    var currentItem: Int
        get() = value - minValue
        set(item) { value = minValue + item }

    /** Limits the wheel to lo..hi; the shown value moves into the range if it was out of it. */
    fun setRange(lo: Int, hi: Int) {
        if (lo > maxValue) { maxValue = hi; minValue = lo } else { minValue = lo; maxValue = hi }
    }
}
