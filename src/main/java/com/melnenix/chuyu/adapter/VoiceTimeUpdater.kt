/*
 * Callback that shows a voice clip's length on the row's seek bar and its time label.
 */
package com.melnenix.chuyu.adapter

import android.view.View
import android.widget.TextView
import com.melnenix.chuyu.R
import com.warkiz.widget.IndicatorSeekBar

class VoiceTimeUpdater(private val itemView: View) : (Long) -> Unit {
    override fun invoke(length: Long) {
        // Integer division drops the remainder: 65400 gives 65, so the bar max is 65.0 and the
        // label reads 65 ".
        itemView.findViewById<IndicatorSeekBar>(R.id.indicatorSeekBar).max = (length / 1000).toFloat()
        itemView.findViewById<TextView>(R.id.note_voice_time).text = "${(length / 1000)} \""
    }
}
