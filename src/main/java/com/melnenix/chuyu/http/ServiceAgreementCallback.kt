/*
 * Opens the rich-text screen with the RichInfo a result carries, using the context given at
 * construction; null data opens nothing.
 */
package com.melnenix.chuyu.http

import android.content.Context
import com.cydaria.http.Result
import com.melnenix.chuyu.activity.RichActivity
import com.melnenix.chuyu.model.RichInfo

internal class ServiceAgreementCallback(
    private val context: Context
) : (Result<RichInfo>) -> Unit {

    override fun invoke(it: Result<RichInfo>) {
        it.data?.let {
            RichActivity.startRichActivity(context, it)
        }
    }
}
