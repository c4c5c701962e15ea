// Stand-in for com.haibin:calendarview (not served): only the members this app calls, doing their real work.
// One month as a grid of days under a 日..六 week bar; a horizontal swipe turns the month, a tap selects a day.
package com.haibin.calendarview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melnenix.chuyu.R
import kotlin.math.abs

class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface OnCalendarSelectListener {
        fun onCalendarOutOfRange(calendar: Calendar?)
        fun onCalendarSelect(calendar: Calendar?, isClick: Boolean)
    }

    interface OnMonthChangeListener {
        fun onMonthChange(year: Int, month: Int)
    }

    private var selectListener: OnCalendarSelectListener? = null
    private var monthListener: OnMonthChangeListener? = null
    private val shown = java.util.Calendar.getInstance().apply { set(java.util.Calendar.DAY_OF_MONTH, 1) }
    private var selected = java.util.Calendar.getInstance().let {
        Calendar(it.get(java.util.Calendar.YEAR), it.get(java.util.Calendar.MONTH) + 1, it.get(java.util.Calendar.DAY_OF_MONTH))
    }
    private val cells: List<TextView>
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f

    init {
        orientation = VERTICAL
        addView(row("日一二三四五六".map { cell(it.toString()) }))
        cells = List(42) { cell("") }
        cells.chunked(7).forEach { addView(row(it)) }
        render()
    }

    private fun cell(text: String) = TextView(context).apply { this.text = text; gravity = Gravity.CENTER; minHeight = (40 * resources.displayMetrics.density).toInt() }

    private fun row(cells: List<TextView>) = LinearLayout(context).apply { cells.forEach { addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)) } }

    private fun year() = shown.get(java.util.Calendar.YEAR)

    private fun month() = shown.get(java.util.Calendar.MONTH) + 1

    private fun render() {
        val first = shown.get(java.util.Calendar.DAY_OF_WEEK) - 1
        val days = shown.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)
        cells.forEachIndexed { i, cell ->
            val day = i - first + 1
            val inMonth = day in 1..days
            val isSelected = inMonth && selected.year == year() && selected.month == month() && selected.day == day
            cell.text = if (inMonth) day.toString() else ""
            cell.setTextColor(if (isSelected) Color.WHITE else ContextCompat.getColor(context, R.color.textColor))
            cell.background = if (isSelected) GradientDrawable().apply {
                shape = GradientDrawable.OVAL; setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            } else null
            cell.setOnClickListener { if (inMonth) select(Calendar(year(), month(), day), true) }
        }
    }

    private fun showMonth(year: Int, month: Int) {
        if (year == year() && month == month()) return
        shown.set(year, month - 1, 1)
        render()
        monthListener?.onMonthChange(year, month)
    }

    private fun select(calendar: Calendar, isClick: Boolean) {
        selected = calendar
        render()
        selectListener?.onCalendarSelect(calendar, isClick)
    }

    fun setOnCalendarSelectListener(listener: OnCalendarSelectListener?) {
        selectListener = listener
    }

    fun setOnMonthChangeListener(listener: OnMonthChangeListener?) {
        monthListener = listener
    }

    /** Shows the month of the given day (month 1..12) and selects that day. */
    fun scrollToCalendar(year: Int, month: Int, day: Int) {
        showMonth(year, month)
        select(Calendar(year, month, day), false)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) downX = ev.x
        return ev.actionMasked == MotionEvent.ACTION_MOVE && abs(ev.x - downX) > touchSlop
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_UP && abs(ev.x - downX) > touchSlop) {
            // A swipe to the left shows the next month and selects its first day.
            val next = (shown.clone() as java.util.Calendar).apply { add(java.util.Calendar.MONTH, if (ev.x < downX) 1 else -1) }
            scrollToCalendar(next.get(java.util.Calendar.YEAR), next.get(java.util.Calendar.MONTH) + 1, 1)
        }
        return true
    }
}
