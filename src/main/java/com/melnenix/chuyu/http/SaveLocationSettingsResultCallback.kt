/*
 * Runs the success action stored on the SaveLocationSettingsCallback that made the
 * saveOperateSettings request, whatever that request's result holds.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

internal class SaveLocationSettingsResultCallback(
        private val callback: SaveLocationSettingsCallback
) : (Result<*>) -> Unit {
    override fun invoke(it: Result<*>) {
        callback.success()
    }
}
