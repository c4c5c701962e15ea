/*
 * Passes the WelcomeInfo from the response to success, doing nothing if data is null.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.WelcomeInfo

class WelcomeImageCallback(private val success: (WelcomeInfo) -> Unit) : (Result<WelcomeInfo>) -> Unit {

    override fun invoke(result: Result<WelcomeInfo>) {
        result.data?.let { success.invoke(it) }
    }

}
