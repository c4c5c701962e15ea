// Stand-in for com.github.warkiz.widget:indicatorseekbar 2.x (not served): only the members this app calls, doing their real work.
// A SeekBar over 0..max with float progress (app:isb_max, isb_progress, isb_thumb_drawable in res/values/attrs_stubs.xml).
// setProgress may be called from any thread, as ProgressBar allows.
package com.warkiz.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.SeekBar
import com.melnenix.chuyu.R
import kotlin.math.roundToInt

/**
 * This stub hosts a platform SeekBar inside a FrameLayout, so the thumb and track look like the
 * platform's. The real IndicatorSeekBar is a View that draws itself. The stub's range also always
 * starts at 0, unlike the library, which has isb_min and setMin.
 */
class IndicatorSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val bar = SeekBar(context).also { it.max = STEPS }
    private var listener: OnSeekChangeListener? = null
    @Volatile private var progressFloat = 0f

    var max = 100f
        set(value) {
            field = value
            setProgress(progressFloat)
        }

    val progress: Int
        get() = progressFloat.roundToInt()

    init {
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL))
        val a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorSeekBar)
        max = a.getFloat(R.styleable.IndicatorSeekBar_isb_max, 100f)
        setProgress(a.getFloat(R.styleable.IndicatorSeekBar_isb_progress, 0f))
        a.getDrawable(R.styleable.IndicatorSeekBar_isb_thumb_drawable)?.let { setThumbDrawable(it) }
        a.recycle()
        bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, step: Int, fromUser: Boolean) {
                if (fromUser) progressFloat = step * max / STEPS
                listener?.onSeeking(SeekParams(this@IndicatorSeekBar, progress, progressFloat, fromUser))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                listener?.onStartTrackingTouch(this@IndicatorSeekBar)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                listener?.onStopTrackingTouch(this@IndicatorSeekBar)
            }
        })
    }

    fun setProgress(progress: Float) {
        progressFloat = progress.coerceIn(0f, max)
        bar.progress = if (max > 0) (progressFloat / max * STEPS).roundToInt() else 0
    }

    fun setThumbDrawable(drawable: Drawable?) {
        bar.thumb = drawable
    }

    fun setOnSeekChangeListener(listener: OnSeekChangeListener?) {
        this.listener = listener
    }

    private companion object {
        const val STEPS = 1000
    }
}
