/*
 * Callback that puts a video-frame bitmap into the row's frame view, but only when that view's tag
 * still holds the URL this loader was built for.
 */
package com.melnenix.chuyu.adapter

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.melnenix.chuyu.R
import com.melnenix.chuyu.utils.loadUrl

class VideoFrameLoader(private val itemView: View, private val url: String) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        val frame = itemView.findViewById<ImageView>(R.id.note_video_frame)
        // Dropped when the row shows another video by then.
        if (frame.getTag(R.id.note_video_frame) != url) return
        // loadUrl is handed the Bitmap itself here, not a URL.
        frame.loadUrl(bitmap)
    }
}
