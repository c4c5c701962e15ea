/*
 * Takes an image URL and sets it as the background of the activity's indicator seek bar, which is
 * looked up by id on each call.
 */
package com.melnenix.chuyu.activity.note

import com.melnenix.chuyu.R
import com.melnenix.chuyu.utils.setBackgroundUrl
import com.warkiz.widget.IndicatorSeekBar

internal class VipBackgroundLoader(
    private val activity: PostNoteActivity
) : (String) -> Unit {

    override fun invoke(url: String) =
        activity.findViewById<IndicatorSeekBar>(R.id.indicatorSeekBar)
            .setBackgroundUrl(url)

}
