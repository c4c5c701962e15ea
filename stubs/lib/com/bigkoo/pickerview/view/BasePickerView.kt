// Stand-in for com.contrarywind:Android-PickerView (not served): only the members this app calls, doing their real work.
// The picker is a dialog at the bottom of the screen: the custom layout of setLayoutRes (or a 取消/确定 bar when there is
// none) above the wheels. A custom layout that holds enough WheelViews has them used, in layout order; otherwise the
// picker adds its own row of wheels under it.
package com.bigkoo.pickerview.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import com.bigkoo.pickerview.listener.CustomListener
import com.contrarywind.view.WheelView

abstract class BasePickerView(context: Context, layoutRes: Int, customListener: CustomListener?, count: Int) {

    private val dialog = Dialog(context)
    protected val wheels: List<WheelView>

    init {
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setBackgroundColor(Color.WHITE) }
        val top = if (layoutRes != 0) LayoutInflater.from(context).inflate(layoutRes, root, false) else LinearLayout(context).apply {
            addView(Button(context).apply { text = "取消"; setOnClickListener { dismiss() } })
            addView(View(context), LinearLayout.LayoutParams(0, 0, 1f))
            addView(Button(context).apply { text = "确定"; setOnClickListener { returnData(); dismiss() } })
        }
        root.addView(top)
        val found = ArrayList<WheelView>().also { collect(top, it) }
        wheels = if (found.size >= count) found.take(count) else List(count) { WheelView(context) }.also { own ->
            root.addView(LinearLayout(context).apply { own.forEach { addView(it, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)) } })
        }
        if (layoutRes != 0) customListener?.customLayout(top)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(root)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun collect(view: View, into: MutableList<WheelView>) {
        if (view is WheelView) into.add(view) else if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it), into) }
    }

    /** Hands the current selection to the select listener. */
    abstract fun returnData()

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()
}
