package com.melnenix.chuyu.adapter

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.melnenix.chuyu.model.Shuffling
import com.youth.banner.loader.ImageLoader

class BannerImageLoader : ImageLoader() {

    override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
        // Only Shuffling items load. Any other path leaves the ImageView as it was.
        if (path !is Shuffling) return
        // Glide refuses to start a load for a destroyed Activity.
        if (context is Activity && context.isDestroyed) {
            return
        }
        Glide.with(context)
            .load(path.img ?: "")
            .into(imageView)

    }
}
