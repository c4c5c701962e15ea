/*
 * Binds banner pages whose items are Int values, loading each into the holder's image view through
 * Glide and stretching it with FIT_XY.
 */
package com.melnenix.chuyu.adapter

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

class GlideImageLoader(list: List<Int>) : BannerImageAdapter<Int>(list) {

    override fun onBindView(holder: BannerImageHolder, path: Int?, position: Int, size: Int) {
        val imageView = holder.imageView
        val context = imageView.context
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        // Skip loading into an activity that has already been destroyed
        if (context !is Activity || !context.isDestroyed) {
            Glide.with(context).load(path).into(imageView)
        }
    }
}
