/*
 * Singleton Result handler that takes no action on the Result.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

object ClearWanderCallback : (Result<Any>) -> Unit {

    override fun invoke(data: Result<Any>) {
    }
}
