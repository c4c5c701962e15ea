package com.melnenix.chuyu.activity.user

import com.melnenix.chuyu.http.HttpClient

internal class BirthdayChangeAction(
    val outer: BirthPickerSelection
) : () -> Unit
{
    override fun invoke() {
        HttpClient.httpClient
            ?.changeBirthday(outer.outer.birthday) {
                // Reloads the profile after the change so the displayed birthday refreshes.
                outer.outer.outer.outer.update()
            }
    }
}
