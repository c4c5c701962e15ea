// Stand-in for com.github.yhaolpz:FloatWindow (not served): only the members this app calls, doing their real work.
package com.yhao.floatwindow

/** Told whether the window may be drawn over other apps when it is shown. */
interface PermissionListener {
    fun onSuccess()
    fun onFail()
}
