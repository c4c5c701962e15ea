/*
 * Click handler that plays the row's video URL in the PictureSelector external video player, using
 * the default picture style.
 */
package com.melnenix.chuyu.adapter

import android.view.View
import com.luck.picture.lib.PictureSelector
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity

class VideoPreviewClickListener(private val url: String, private val itemView: View) : View.OnClickListener {
    override fun onClick(v: View?) {
        itemView.context.let {
            // The clicked view v is not used; only itemView's context decides whether anything
            // opens.
            if (it is BaseActivity) {
                PictureSelector.create(it).themeStyle(R.style.picture_default_style).externalPictureVideo(url)
            }
        }
    }
}
