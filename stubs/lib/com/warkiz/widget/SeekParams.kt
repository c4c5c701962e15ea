// Stand-in for com.github.warkiz.widget:indicatorseekbar 2.x (not served): only the members this app calls, doing their real work.
package com.warkiz.widget

/** The state of a seek bar while it changes. */
class SeekParams(val seekBar: IndicatorSeekBar, val progress: Int, val progressFloat: Float, val fromUser: Boolean)
