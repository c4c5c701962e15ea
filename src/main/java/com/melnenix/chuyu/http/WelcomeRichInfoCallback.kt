/*
 * Calls success on every result, passing data through even when it is null.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.RichInfo

class WelcomeRichInfoCallback(private val success: (RichInfo?) -> Unit) : (Result<RichInfo>) -> Unit {

    override fun invoke(result: Result<RichInfo>) {
        success.invoke(result.data)
    }

}
