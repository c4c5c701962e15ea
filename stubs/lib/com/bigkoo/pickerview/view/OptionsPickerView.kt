// Stand-in for com.contrarywind:Android-PickerView (not served): only the members this app calls, doing their real work.
// Up to three linked wheels: the second shows options2[first pick], the third options3[first][second].
package com.bigkoo.pickerview.view

import android.content.Context
import android.view.View
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener

class OptionsPickerView<T>(context: Context, private val listener: OnOptionsSelectListener, layoutRes: Int, customListener: CustomListener?) :
    BasePickerView(context, layoutRes, customListener, 3) {

    private var options2: List<List<T>>? = null
    private var options3: List<List<List<T>>>? = null

    init {
        wheels[0].setOnValueChangedListener { _, _, _ -> link(true) }
        wheels[1].setOnValueChangedListener { _, _, _ -> link(false) }
    }

    fun setPicker(options1: List<T>?, options2: List<List<T>>?, options3: List<List<List<T>>>?) {
        this.options2 = options2
        this.options3 = options3
        wheels[0].adapter = ArrayWheelAdapter(options1.orEmpty())
        link(true)
    }

    private fun link(second: Boolean) {
        val o1 = wheels[0].currentItem
        if (second) wheels[1].adapter = options2?.getOrNull(o1)?.let { ArrayWheelAdapter(it) }
        wheels[2].adapter = options3?.getOrNull(o1)?.getOrNull(wheels[1].currentItem)?.let { ArrayWheelAdapter(it) }
        wheels[1].visibility = if (options2 == null) View.GONE else View.VISIBLE
        wheels[2].visibility = if (options3 == null) View.GONE else View.VISIBLE
    }

    override fun returnData() = listener.onOptionsSelect(wheels[0].currentItem, wheels[1].currentItem, wheels[2].currentItem, null)
}
