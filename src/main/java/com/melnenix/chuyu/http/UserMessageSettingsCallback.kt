/*
 * Unwraps the MessageSettings from a result and hands them to success; null data leaves success
 * uncalled.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.MessageSettings

internal class UserMessageSettingsCallback(
    private val success: (MessageSettings) -> Unit
) : (Result<MessageSettings>) -> Unit {

    override fun invoke(it: Result<MessageSettings>) {
        it.data?.let {
            success(it)
        }
    }
}
