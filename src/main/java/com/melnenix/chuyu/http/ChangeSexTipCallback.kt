/*
 * Hands the "tip" string from a Result's map to success.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

internal class ChangeSexTipCallback(private val success: (String) -> Unit) :
    (Result<Map<String, String>>) -> Unit {
    override fun invoke(result: Result<Map<String, String>>) {
        result.data?.let {
            // Absent data or key skips success.
            it["tip"]?.let {
                success(it)
            }
        }
    }
}
