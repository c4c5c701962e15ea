// Stand-in for com.contrarywind:Android-PickerView (not served): only the members this app calls, doing their real work.
package com.bigkoo.pickerview.listener

import android.view.View
import java.util.Date

/** Called once with the custom layout given to setLayoutRes, when the picker is built. */
fun interface CustomListener {
    fun customLayout(v: View)
}

/** Called by returnData with the picked date. */
fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date, v: View?)
}

/** Called by returnData with the picked index of each column (0 for a column without items). */
fun interface OnOptionsSelectListener {
    fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?)
}
