package com.melnenix.chuyu.adapter

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.melnenix.chuyu.R
import com.melnenix.chuyu.utils.loadUrl

class VideoFrameLoader(private val itemView: View) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        // The Bitmap itself, not a URL, goes to the loadUrl extension.
        itemView.findViewById<ImageView>(R.id.note_video_frame).loadUrl(bitmap)
    }
}
