package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.LocationSettings

/**
 * First step of a two-request save. Its own result is ignored, and success runs only from the
 * invisible-flag request.
 */
internal class SaveLocationSettingsCallback(
        val client: HttpClient,
        val settings: LocationSettings,
        val success: () -> Unit
) : (Result<*>) -> Unit {
    override fun invoke(it: Result<*>) {
        // The invisible flag is saved through a second request before reporting success
        with(HttpClientFactory) {
            client.service.saveOperateSettings(settings.invisible).execute { result ->
                SaveLocationSettingsResultCallback(this@SaveLocationSettingsCallback)(result)
            }
        }
    }
}
