/*
 * Binds banner slides the same way as the plain banner loader, but stretches each image to fill
 * its view and rounds its corners before display.
 */
package com.melnenix.chuyu.adapter

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.melnenix.chuyu.model.Shuffling
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * 图片圆角处理
 */
class BannerRoundImageLoader(list: List<Shuffling>) : BannerImageAdapter<Shuffling>(list) {

    override fun onBindView(holder: BannerImageHolder, path: Shuffling?, position: Int, size: Int) {
        val imageView = holder.imageView
        val context = imageView.context
        if (path !is Shuffling) return
        //设置图片圆角角度
        val roundedCornersTransformation = RequestOptions.bitmapTransform(RoundedCorners(30))
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        // This check comes after the scale type is set, so the view keeps FIT_XY even when loading
        // is skipped.
        if (context is Activity && context.isDestroyed) {
            return
        }
        Glide.with(context)
            .load(path.img)
            .apply(roundedCornersTransformation)
            .into(imageView)
    }
}
