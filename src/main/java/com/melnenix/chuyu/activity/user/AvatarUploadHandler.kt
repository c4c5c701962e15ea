/*
 * Sends a new avatar URL through the shared HttpClient; its callback then writes the URL into a
 * copy of the activity's user and redraws the round avatar image.
 */
package com.melnenix.chuyu.activity.user

import android.view.View
import com.melnenix.chuyu.R
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.utils.loadCircleImage
import de.hdodenhof.circleimageview.CircleImageView

class AvatarUploadHandler(
        private val activity: ProfileEditActivity
) : (String) -> Unit {

    /**
     * Nothing happens when HttpClient.httpClient is null.
     */
    override fun invoke(url: String) {
        HttpClient.httpClient?.changeAvatar(url) {
            // Store a copy of the user carrying the new avatar URL
            val user = activity.userInfo?.copy()
            // With a null userInfo, user stays null and userInfo is written back as null.
            user?.avatar_url = url
            activity.userInfo = user

            activity.findViewById<View>(R.id.profile_include_avatar)
                    .findViewById<CircleImageView>(R.id.cell_image_avatar)
                    .loadCircleImage(url)
        }
    }
}
