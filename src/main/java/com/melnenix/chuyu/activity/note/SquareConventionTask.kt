/*
 * Starts the convention flow by requesting plaza tip settings, keeping the context for the dialog
 * and the callback that later steps run.
 */
package com.melnenix.chuyu.activity.note

import androidx.fragment.app.FragmentActivity

import com.melnenix.chuyu.http.HttpClient

internal class SquareConventionTask(
    val context: FragmentActivity,
    val callback: () -> Unit
) : () -> Unit {

    override fun invoke() {
        HttpClient.httpClient
            ?.getPlazaTipSettings(TipSettingsHandler(this))
    }

}
