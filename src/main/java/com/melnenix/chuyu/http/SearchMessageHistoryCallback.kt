/*
 * Closes the loading dialog, then passes the history list to success only when data is non-null.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.cydaria.http.hideLoadingDialog
import com.melnenix.chuyu.model.MessageHistory

internal class SearchMessageHistoryCallback(
        private val success: (List<MessageHistory>) -> Unit
) : (Result<List<MessageHistory>>) -> Unit {
    override fun invoke(it: Result<List<MessageHistory>>) {
        // This runs before the null check, so the dialog also closes when no data arrives.
        hideLoadingDialog()
        it.data?.let {
            success(it)
        }
    }
}
