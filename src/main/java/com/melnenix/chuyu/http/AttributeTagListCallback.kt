/*
 * Forwards the AttributeTagInfo in a Result to the success function.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.AttributeTagInfo

internal class AttributeTagListCallback(private val success: (AttributeTagInfo) -> Unit) : (Result<AttributeTagInfo>) -> Unit {
    override fun invoke(result: Result<AttributeTagInfo>) {
        // Null data means success is never called.
        result.data?.let {
            success(it)
        }
    }
}
