/*
 * Decides from the tip settings whether the convention dialog is needed: if so, it fetches the
 * convention text; otherwise it runs the callback directly.
 */
package com.melnenix.chuyu.activity.note

import com.melnenix.chuyu.http.HttpClient

internal class TipSettingsHandler(val outer: SquareConventionTask) : (Boolean) -> Unit {

    override fun invoke(showTip: Boolean) {
        if (showTip) {
            HttpClient.httpClient
                ?.getPlazaConvention(2, ConventionHandler(this))
        } else {
            outer.callback()
        }
    }

}
