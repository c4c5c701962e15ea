// Stand-in for cn.carbswang.android:NumberPickerView (not served): only the members this app calls, doing their real work.
// A NumberPicker whose value may also be set from other threads (it is then set on the main thread).
package cn.carbswang.android.numberpickerview.library

import android.content.Context
import android.os.Looper
import android.util.AttributeSet
import android.widget.NumberPicker

class NumberPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : NumberPicker(context, attrs) {

    override fun setValue(value: Int) {
        if (Looper.myLooper() == Looper.getMainLooper()) super.setValue(value) else post { super.setValue(value) }
    }
}
