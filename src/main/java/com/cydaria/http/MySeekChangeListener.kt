/*
 * Drives the shared MediaManager player from a seek bar. Touching the bar pauses playback and
 * records its state; letting go loads the source from getUrl when it is not already loaded, then
 * plays from the bar's position. The listener passed to prepare keeps the thumb icon and progress
 * in step with playback. Bar progress is read as seconds.
 */
package com.cydaria.http

import android.util.Log
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams

open class MySeekChangeListener(
    val getUrl: () -> String?
) : OnSeekChangeListener {
    /**
     * Captured when a drag begins and compared when it ends.
     */
    private var progress = 0
    private var isPlaying = false

    override fun onSeeking(seekParams: SeekParams?) {

    }

    override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {
        progress = seekBar?.progress ?: 0
        isPlaying = MediaManager.isPlaying
        MediaManager.pause()
    }

    override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {
        if (seekBar == null) return
        // A bar bound to another source takes the player over, and the previous bar's listener
        // then gets onStop.
        if (!(MediaManager.isPrepare && MediaManager.url == getUrl()))
            getUrl()?.let {
                MediaManager.prepare(it, object : MediaManager.PlayerListener {
                    override fun onPlaying(progress: Float) {
                        // Called on the main thread, every 200 ms while playing.
                        seekBar.setProgress(progress)
                    }

                    override fun onStart() {
                        Log.e("Player", "onStart")
                        seekBar.setThumbDrawable(seekBar.resources.getDrawable(R.drawable.ic_suspend_voice))
                    }

                    override fun onStop() {
                        Log.e("Player", "onStop")
                        seekBar.setThumbDrawable(seekBar.resources.getDrawable(R.drawable.ic_play_voice))
                        seekBar.setProgress(0f)
                    }

                    override fun onPause() {
                        Log.e("Player", "onPause")
                        seekBar.setThumbDrawable(seekBar.resources.getDrawable(R.drawable.ic_play_voice))
                    }
                })
            }
        // A tap that leaves a playing bar where it was keeps it paused; otherwise playback starts
        // at the bar's value, e.g. dragging to 30 seeks to 30000 ms.
        if (!isPlaying || progress != seekBar.progress) {
            MediaManager.play()
            MediaManager.seekTo(seekBar.progress)
        }
    }
}
