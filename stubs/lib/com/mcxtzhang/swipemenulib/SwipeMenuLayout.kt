// Stand-in for com.github.mcxtzhang:SwipeDelMenuLayout (not served): only the members this app calls, doing their real work.
// The first child fills the row; the other children are menu buttons laid out to its right, shown by swiping the row left.
package com.mcxtzhang.swipemenulib

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import kotlin.math.abs

class SwipeMenuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    private var swipeEnable = true
    private var menuWidth = 0
    private var downX = 0f
    private var startScroll = 0
    private var swiping = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    fun setSwipeEnable(enable: Boolean) {
        swipeEnable = enable
        if (!enable) quickClose()
    }

    /** Hides the menu at once. */
    fun quickClose() = scrollTo(0, 0)

    override fun generateLayoutParams(attrs: AttributeSet?) = MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams() = MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(p: LayoutParams?) = MarginLayoutParams(p)

    override fun checkLayoutParams(p: LayoutParams?) = p is MarginLayoutParams

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val content = getChildAt(0) ?: return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0)
        val width = resolveSize(content.measuredWidth, widthMeasureSpec)
        val height = content.measuredHeight
        val menuHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        menuWidth = 0
        for (i in 1 until childCount) {
            val menu = getChildAt(i)
            menu.measure(getChildMeasureSpec(widthMeasureSpec, 0, menu.layoutParams.width), menuHeight)
            menuWidth += menu.measuredWidth
        }
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val w = if (i == 0) width else child.measuredWidth
            child.layout(left, 0, left + w, child.measuredHeight)
            left += w
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            downX = ev.x
            startScroll = scrollX
            swiping = false
        }
        return swipeEnable && ev.actionMasked == MotionEvent.ACTION_MOVE && abs(ev.x - downX) > touchSlop
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (swipeEnable) when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downX = ev.x; startScroll = scrollX; swiping = false }
            MotionEvent.ACTION_MOVE -> if (swiping || abs(ev.x - downX) > touchSlop) {
                if (!swiping) {
                    // A swipe is no click: the row's own press is cancelled.
                    swiping = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                    val cancel = MotionEvent.obtain(ev).apply { action = MotionEvent.ACTION_CANCEL }
                    super.onTouchEvent(cancel)
                    cancel.recycle()
                }
                scrollTo((startScroll + downX - ev.x).toInt().coerceIn(0, menuWidth), 0)
                return true
            }
            // Let go, the menu opens if it is more than half out, else closes.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (swiping) {
                // The menu jumps open or shut at once here, where the library's SwipeMenuLayout
                // animates it. With three 100-pixel buttons (menuWidth 300), letting go at scrollX
                // 151 opens it to 300, and letting go at 150 shuts it to 0.
                scrollTo(if (scrollX > menuWidth / 2) menuWidth else 0, 0)
                return true
            }
        }
        return super.onTouchEvent(ev) || swipeEnable
    }
}
