// Stand-in for com.contrarywind:Android-PickerView (not served): only the members this app calls, doing their real work.
// Wheels for year, month, day, hour, minute and second (those of setType shown), kept inside setRangDate's range.
package com.bigkoo.pickerview.view

import android.content.Context
import android.view.View
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

class TimePickerView(context: Context, private val listener: OnTimeSelectListener, layoutRes: Int, customListener: CustomListener?,
                     date: Calendar?, start: Calendar?, end: Calendar?, type: BooleanArray) :
    BasePickerView(context, layoutRes, customListener, 6) {

    private val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
    private val start = start ?: Calendar.getInstance().apply { set(1900, 0, 1, 0, 0, 0) }
    private val end = end ?: Calendar.getInstance().apply { set(2100, 11, 31, 23, 59, 59) }

    init {
        wheels.forEachIndexed { i, wheel ->
            wheel.visibility = if (type.getOrElse(i) { false }) View.VISIBLE else View.GONE
            wheel.setOnValueChangedListener { _, _, _ -> update(null) }
        }
        update(date ?: Calendar.getInstance())
    }

    /** Limits each wheel to what the range allows after the wheels before it, setting the values of init first if given. */
    private fun update(init: Calendar?) {
        val cal = Calendar.getInstance().apply { clear() }
        var atStart = true
        var atEnd = true
        fields.forEachIndexed { i, field ->
            // The month wheel shows 1..12.
            val shift = if (field == Calendar.MONTH) 1 else 0
            val lo = if (atStart) start.get(field) else cal.getActualMinimum(field)
            val hi = if (atEnd) end.get(field) else cal.getActualMaximum(field)
            wheels[i].setRange(lo + shift, hi + shift)
            if (init != null) wheels[i].value = init.get(field).coerceIn(lo, hi) + shift
            val v = wheels[i].value - shift
            cal.set(field, v)
            atStart = atStart && v == start.get(field)
            atEnd = atEnd && v == end.get(field)
        }
    }

    override fun returnData() {
        val cal = Calendar.getInstance().apply { clear() }
        fields.forEachIndexed { i, field -> cal.set(field, wheels[i].value - if (field == Calendar.MONTH) 1 else 0) }
        listener.onTimeSelect(cal.time, null)
    }
}
