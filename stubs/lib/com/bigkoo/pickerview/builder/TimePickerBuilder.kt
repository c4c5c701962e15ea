// Stand-in for com.contrarywind:Android-PickerView (not served): only the members this app calls, doing their real work.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

class TimePickerBuilder(private val context: Context, private val listener: OnTimeSelectListener) {
    private var layoutRes = 0
    private var customListener: CustomListener? = null
    private var date: Calendar? = null
    private var start: Calendar? = null
    private var end: Calendar? = null
    // Year, month, day, hour, minute, second: year to day by default.
    private var type = booleanArrayOf(true, true, true, false, false, false)

    fun setLayoutRes(res: Int, listener: CustomListener?) = apply { layoutRes = res; customListener = listener }
    fun setDate(date: Calendar?) = apply { this.date = date }
    fun setRangDate(start: Calendar?, end: Calendar?) = apply { this.start = start; this.end = end }
    fun setType(type: BooleanArray) = apply { this.type = type }
    fun build() = TimePickerView(context, listener, layoutRes, customListener, date, start, end, type)
}
