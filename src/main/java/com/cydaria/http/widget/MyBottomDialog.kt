/*
 * Bottom dialog whose layout comes from the given resource id and whose bound root view is handed
 * to an optional callback for wiring.
 */
package com.cydaria.http.widget

import android.view.View
import me.shaohui.bottomdialog.BaseBottomDialog

class MyBottomDialog(private val resId: Int, var viewCallback: ((view: View) -> Unit)? = null) : BaseBottomDialog() {
    override fun getLayoutRes(): Int = resId

    override fun bindView(v: View?) {
        v ?: return
        viewCallback?.invoke(v)
    }
}
