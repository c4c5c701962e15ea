/*
 * Sends the stored birthday string through the shared HTTP client and then reloads the profile
 * edit screen; nothing is sent while no client exists.
 */
package com.melnenix.chuyu.activity.user

import com.melnenix.chuyu.http.HttpClient

internal class BirthdayChangeAction(
    private val activity: ProfileEditActivity,
    private val birthday: String
) : () -> Unit
{
    override fun invoke() {
        HttpClient.httpClient
            ?.changeBirthday(birthday) {
                activity.update()
            }
    }
}
