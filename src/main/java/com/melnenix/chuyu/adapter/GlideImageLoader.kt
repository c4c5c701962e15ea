package com.melnenix.chuyu.adapter

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.youth.banner.loader.ImageLoader

object GlideImageLoader : ImageLoader() {

    override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
        // FIT_XY stretches each banner image to fill the view, ignoring its aspect ratio.
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        // Skip loading into an activity that has already been destroyed
        if (context !is Activity || !context.isDestroyed) {
            Glide.with(context).load(path).into(imageView)
        }
    }
}
