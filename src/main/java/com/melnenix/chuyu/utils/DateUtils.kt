/*
 * Formats a date relative to today: the same calendar day gives 今天, the previous day in the same
 * year gives 昨天, and anything else goes through simpleDateFormat.
 */
package com.melnenix.chuyu.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The pattern puts the two-digit day directly before the month, so 5 March formats as "053月".
 */
val simpleDateFormat = SimpleDateFormat("dd" + "M月", Locale.CHINA)

fun getSimpleDateText(date: Date): String {
    val current = Calendar.getInstance()
    current.time = Date()
    val day = current.get(Calendar.DAY_OF_YEAR)

    val calendar = Calendar.getInstance()
    calendar.time = date
    val calendarDay = calendar.get(Calendar.DAY_OF_YEAR)
    // day-of-year values are only comparable within the same year
    val sameYear = calendar.get(Calendar.YEAR) == current.get(Calendar.YEAR)
    return when {
        sameYear && calendarDay == day -> "今天"
        // A date one day earlier in the same year gives a difference of exactly 1. 31 December
        // seen on 1 January fails sameYear and falls to the formatted branch.
        sameYear && day - calendarDay == 1 -> "昨天"
        else -> {
            simpleDateFormat.format(date)
        }
    }
}
