// Stand-in for com.github.lygttpod:SuperTextView (not served): only the members this app calls, doing their real work.
// A row with a left icon and text, a centred text and a right text and icon; the app:s* attributes
// it reads are in res/values/attrs_stubs.xml.
package com.allen.library

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import com.melnenix.chuyu.R

class SuperTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    private val leftView = TextView(context)
    private val centerView = TextView(context)
    private val rightView = TextView(context)

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.AllenSuperTextView)
        val texts = intArrayOf(R.styleable.AllenSuperTextView_sLeftTextString, R.styleable.AllenSuperTextView_sCenterTextString,
            R.styleable.AllenSuperTextView_sRightTextString)
        val colors = intArrayOf(R.styleable.AllenSuperTextView_sLeftTextColor, R.styleable.AllenSuperTextView_sCenterTextColor,
            R.styleable.AllenSuperTextView_sRightTextColor)
        val sizes = intArrayOf(R.styleable.AllenSuperTextView_sLeftTextSize, R.styleable.AllenSuperTextView_sCenterTextSize,
            R.styleable.AllenSuperTextView_sRightTextSize)
        val rules = intArrayOf(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.CENTER_IN_PARENT, RelativeLayout.ALIGN_PARENT_END)
        listOf(leftView, centerView, rightView).forEachIndexed { i, view ->
            view.gravity = Gravity.CENTER_VERTICAL
            view.text = a.getString(texts[i])
            a.getColorStateList(colors[i])?.let { view.setTextColor(it) }
            a.getDimension(sizes[i], 0f).takeIf { it > 0 }?.let { view.setTextSize(TypedValue.COMPLEX_UNIT_PX, it) }
            addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply { addRule(rules[i]) })
        }
        leftView.setCompoundDrawablesRelativeWithIntrinsicBounds(a.getDrawable(R.styleable.AllenSuperTextView_sLeftIconRes), null, null, null)
        rightView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, a.getDrawable(R.styleable.AllenSuperTextView_sRightIconRes), null)
        a.recycle()
    }

    /** The property form of get/setCenterString, as Kotlin callers of the Java library write it. */
    var centerString: CharSequence?
        get() = centerView.text
        @JvmName("assignCenterString") set(value) { centerView.text = value }

    fun setCenterString(text: CharSequence?): SuperTextView = apply { centerView.text = text }
    fun setRightString(text: CharSequence?): SuperTextView = apply { rightView.text = text }
    fun setCenterTextColor(color: Int): SuperTextView = apply { centerView.setTextColor(color) }
}
