/*
 * Shared singleton handler that accepts a result and does nothing with it.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

object CancelBrigBadgeCallback : (Result<Any>) -> Unit {
    override fun invoke(result: Result<Any>) {

    }
}
