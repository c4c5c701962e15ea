// Stand-in for com.github.chenBingX:SuperTextView (not served): only the members this app calls, doing their real work.
// A TextView that draws a rounded solid/stroke background and a state drawable under its text;
// the app:stv_* attributes it reads are in res/values/attrs_stubs.xml.
package com.coorchice.library

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.melnenix.chuyu.R

class SuperTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    enum class DrawableMode { LEFT, TOP, RIGHT, BOTTOM, CENTER, FILL, LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    private val rect = RectF()
    private var corner = 0f
    private val corners = BooleanArray(4) // left-top, right-top, right-bottom, left-bottom
    private var strokeWidth = 0f
    private var strokeColor = 0
    private var mode = DrawableMode.CENTER
    private var drawablePaddingLeft = 0f
    private var drawablePaddingTop = 0f

    var solid = 0
        @JvmName("solid") set(value) { field = value; invalidate() }
    var drawable: Drawable? = null
        @JvmName("drawable") set(value) { field = value; invalidate() }
    var drawableWidth = 0f
        @JvmName("drawableWidth") set(value) { field = value; invalidate() }
    var drawableHeight = 0f
        @JvmName("drawableHeight") set(value) { field = value; invalidate() }
    var isShowState = false
        @JvmName("showState") set(value) { field = value; invalidate() }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.SuperTextView)
        corner = a.getDimension(R.styleable.SuperTextView_stv_corner, 0f)
        corners[0] = a.getBoolean(R.styleable.SuperTextView_stv_left_top_corner, false)
        corners[1] = a.getBoolean(R.styleable.SuperTextView_stv_right_top_corner, false)
        corners[2] = a.getBoolean(R.styleable.SuperTextView_stv_right_bottom_corner, false)
        corners[3] = a.getBoolean(R.styleable.SuperTextView_stv_left_bottom_corner, false)
        solid = a.getColor(R.styleable.SuperTextView_stv_solid, 0)
        strokeWidth = a.getDimension(R.styleable.SuperTextView_stv_stroke_width, 0f)
        strokeColor = a.getColor(R.styleable.SuperTextView_stv_stroke_color, 0)
        drawable = a.getDrawable(R.styleable.SuperTextView_stv_state_drawable)
        mode = DrawableMode.values()[a.getInt(R.styleable.SuperTextView_stv_state_drawable_mode, DrawableMode.CENTER.ordinal)]
        drawableWidth = a.getDimension(R.styleable.SuperTextView_stv_state_drawable_width, 0f)
        drawableHeight = a.getDimension(R.styleable.SuperTextView_stv_state_drawable_height, 0f)
        drawablePaddingLeft = a.getDimension(R.styleable.SuperTextView_stv_state_drawable_padding_left, 0f)
        drawablePaddingTop = a.getDimension(R.styleable.SuperTextView_stv_state_drawable_padding_top, 0f)
        isShowState = a.getBoolean(R.styleable.SuperTextView_stv_isShowState, false)
        a.recycle()
    }

    fun setSolid(color: Int): SuperTextView = apply { solid = color }
    fun setDrawable(d: Drawable?): SuperTextView = apply { drawable = d }
    fun setDrawableWidth(width: Float): SuperTextView = apply { drawableWidth = width }
    fun setDrawableHeight(height: Float): SuperTextView = apply { drawableHeight = height }
    fun setShowState(show: Boolean): SuperTextView = apply { isShowState = show }
    fun setStateDrawableMode(mode: DrawableMode): SuperTextView = apply { this.mode = mode; invalidate() }

    override fun onDraw(canvas: Canvas) {
        if (solid != 0 || (strokeWidth > 0 && strokeColor != 0)) {
            val inset = strokeWidth / 2
            rect.set(inset, inset, width - inset, height - inset)
            // With no corner picked, all four are rounded.
            val all = corners.none { it }
            val radii = FloatArray(8) { if (all || corners[it / 2]) corner else 0f }
            path.reset()
            path.addRoundRect(rect, radii, Path.Direction.CW)
            paint.style = Paint.Style.FILL
            paint.color = solid
            if (solid != 0) canvas.drawPath(path, paint)
            if (strokeWidth > 0 && strokeColor != 0) {
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = strokeWidth
                paint.color = strokeColor
                canvas.drawPath(path, paint)
            }
        }
        drawable?.takeIf { isShowState }?.let { d ->
            // Unset sizes default to half the view's.
            val w = if (mode == DrawableMode.FILL) width.toFloat() else drawableWidth.takeIf { it > 0 } ?: width / 2f
            val h = if (mode == DrawableMode.FILL) height.toFloat() else drawableHeight.takeIf { it > 0 } ?: height / 2f
            val left = when (mode) {
                DrawableMode.LEFT, DrawableMode.LEFT_TOP, DrawableMode.LEFT_BOTTOM, DrawableMode.FILL -> 0f
                DrawableMode.RIGHT, DrawableMode.RIGHT_TOP, DrawableMode.RIGHT_BOTTOM -> width - w
                else -> (width - w) / 2
            } + drawablePaddingLeft
            val top = when (mode) {
                DrawableMode.TOP, DrawableMode.LEFT_TOP, DrawableMode.RIGHT_TOP, DrawableMode.FILL -> 0f
                DrawableMode.BOTTOM, DrawableMode.LEFT_BOTTOM, DrawableMode.RIGHT_BOTTOM -> height - h
                else -> (height - h) / 2
            } + drawablePaddingTop
            d.setBounds(left.toInt(), top.toInt(), (left + w).toInt(), (top + h).toInt())
            d.draw(canvas)
        }
        super.onDraw(canvas)
    }
}
