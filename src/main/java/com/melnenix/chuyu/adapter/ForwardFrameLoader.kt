package com.melnenix.chuyu.adapter

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.melnenix.chuyu.R
import com.melnenix.chuyu.utils.loadUrl

internal class ForwardFrameLoader(private val itemView: View, private val url: String) : Function1<Bitmap, Unit> {
    /**
     * Looks up note_forward_icon within itemView on each call, so itemView must hold that view.
     */
    override fun invoke(bitmap: Bitmap) {
        val view = itemView.findViewById<ImageView>(R.id.note_forward_icon)
        // Dropped when the row shows another forward by then.
        if (view.getTag(R.id.note_forward_icon) != url) return
        view.loadUrl(bitmap)
    }
}
