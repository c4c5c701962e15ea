// Stand-in for com.haibin:calendarview (not served): only the members this app calls, doing their real work.
package com.haibin.calendarview

/** A day of the calendar; month runs 1..12. */
class Calendar(val year: Int, val month: Int, val day: Int) {
    /** The start of the day in the default time zone. */
    val timeInMillis: Long
        get() = java.util.Calendar.getInstance().apply { clear(); set(year, month - 1, day) }.timeInMillis
}
