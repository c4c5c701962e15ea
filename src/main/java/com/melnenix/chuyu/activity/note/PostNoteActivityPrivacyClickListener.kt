/*
 * Opens place search for the note only once the server's privacy settings show the address is
 * shared; otherwise it explains the need and offers a jump to the location settings screen. The
 * settings are fetched again on every click, and nothing happens if the shared HTTP client is
 * null.
 */
package com.melnenix.chuyu.activity.note

import android.content.Intent
import android.view.View
import com.melnenix.chuyu.activity.settings.LocationSettingsActivity
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.utils.REQUEST_CODE_LOCATION
import com.melnenix.chuyu.utils.dialog
import com.melnenix.chuyu.utils.startNewActivity

class PostNoteActivityPrivacyClickListener(private val activity: PostNoteActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        HttpClient.httpClient?.getUserPrivacySettings {
            val location = it["is_myaddress"]
            // A missing key, or any value other than 1, is treated as not shared.
            if (location != null && location == 1) {
                // The picked place returns to the activity under REQUEST_CODE_LOCATION.
                activity.startActivityForResult(Intent(activity, POISearchActivity::class.java), REQUEST_CODE_LOCATION)
            } else {
                // The trailing lambda is the confirm action; the empty negative lambda just
                // dismisses.
                activity.dialog("此功能需要开启位置权限!", negative = {}) {
                    activity.startNewActivity(LocationSettingsActivity::class.java)
                }
            }
        }
    }
}
