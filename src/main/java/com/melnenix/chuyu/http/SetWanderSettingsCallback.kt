/*
 * Discards every result. As an object, one shared instance serves all calls.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

internal object SetWanderSettingsCallback : (Result<Any>) -> Unit {
    override fun invoke(it: Result<Any>) {

    }
}
