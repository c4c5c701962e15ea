/*
 * Passes the privacy settings map from the response to success; null data calls nothing.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

class UserPrivacySettingsCallback(private val success: (Map<String, Int>) -> Unit) : (Result<Map<String, Int>>) -> Unit {

    override fun invoke(result: Result<Map<String, Int>>) {
        result.data?.let { success.invoke(it) }
    }

}
