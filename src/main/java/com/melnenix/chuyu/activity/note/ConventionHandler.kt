/*
 * Receives the convention text and requests the user's VIP status, handing both to
 * VipStatusHandler, which builds the dialog.
 */
package com.melnenix.chuyu.activity.note

import com.melnenix.chuyu.http.HttpClient

internal class ConventionHandler(val outer: TipSettingsHandler) : (String?) -> Unit {

    override fun invoke(convention: String?) {
        HttpClient.httpClient
            ?.getUserVipStatus(VipStatusHandler(this, convention))
    }

}
