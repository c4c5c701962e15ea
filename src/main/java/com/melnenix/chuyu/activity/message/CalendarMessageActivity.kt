/*
 * Lets the user pick a day from a month calendar and opens the message history for that day. The
 * UserInfo and the type extra read at startup are passed on to MessageHistoryActivity together
 * with the chosen day's time in milliseconds. A header above the calendar shows the current year
 * and month. It updates when the calendar changes month or when a month is chosen in the picker
 * dialog. Choosing a month in the dialog also scrolls the calendar to that date.
 */
package com.melnenix.chuyu.activity.message

import android.annotation.SuppressLint
import android.os.Bundle
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.utils.getAny
import com.melnenix.chuyu.utils.putAny
import com.melnenix.chuyu.utils.startNewActivity
import kotlinx.android.synthetic.main.activity_calendar_message.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CalendarMessageActivity : BaseActivity() {
    
    /**
     * Used for the header at startup and after a picker choice, so both show a two-digit month.
     */
    private val timeFormatter = SimpleDateFormat("yyyy年MM月", Locale.CHINA)

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendar_message)
        setWhiteStatusBar("按日查找")
        text_current_day.text = timeFormatter.format(Date())
        // Both values are read once here and reused for every day the user taps.
        val other = intent.getAny(UserInfo::class.java)
        val type = intent.getIntExtra("type", 0)
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener{
            override fun onCalendarOutOfRange(calendar: Calendar?) {
            }

            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                // Only a selection from a click opens the history screen; any other selection is
                // ignored.
                if (isClick) {
                    startNewActivity(MessageHistoryActivity::class.java) {
                        it.putExtra("date", calendar?.timeInMillis)
                        it.putExtra("type", type)
                        it.putAny(other)
                    }
                }
            }

        })
        calendarView.setOnMonthChangeListener(object : CalendarView.OnMonthChangeListener{
            override fun onMonthChange(year: Int, month: Int) {
                // The listener gives a month from 1 to 12, so month 3 is padded to "03" to match
                // the formatter's output.
                text_current_day.text = "${year}年${if (month < 10) "0$month" else month}月"
            }

        })
        text_current_day.setOnClickListener {
            val startDate = java.util.Calendar.getInstance()
            // The picker's lower bound is this fixed timestamp and its upper bound is the current
            // time.
            startDate.time = Date(1546272000000)
            //时间选择器
            val pvTime = TimePickerBuilder(
                this,
                OnTimeSelectListener { date, _ -> //选中事件回调
                    text_current_day.text = timeFormatter.format(date)
                    calendarView.run {
                        // Date.year counts from 1900 and Date.month starts at 0, so both are
                        // shifted: month 0 becomes 1 for the calendar.
                        scrollToCalendar(date.year + 1900, date.month + 1, date.date)
                    }
                })
                .setRangDate(startDate, java.util.Calendar.getInstance())
                .setType(booleanArrayOf(true, true, false, false, false, false)).build()
            pvTime.show()
        }
    }
}
