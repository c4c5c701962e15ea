/*
 * Forwards the single ContactInfo in a Result to success.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.ContactInfo

internal class ContactListCallback(private val success: (ContactInfo) -> Unit) : (Result<ContactInfo>) -> Unit {
    override fun invoke(result: Result<ContactInfo>) {
        // Null data skips success without error.
        result.data?.let {
            success(it)
        }
    }
}
