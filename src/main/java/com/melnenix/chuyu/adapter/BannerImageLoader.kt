/*
 * Loads each banner slide's img into the holder's ImageView with Glide. A null slide is skipped,
 * and a null img becomes an empty string. Binding also stops when the view's Activity is already
 * destroyed, because Glide.with rejects a destroyed Activity.
 */
package com.melnenix.chuyu.adapter

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.melnenix.chuyu.model.Shuffling
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

class BannerImageLoader(list: List<Shuffling>) : BannerImageAdapter<Shuffling>(list) {

    override fun onBindView(holder: BannerImageHolder, path: Shuffling?, position: Int, size: Int) {
        val imageView = holder.imageView
        val context = imageView.context
        if (path !is Shuffling) return
        if (context is Activity && context.isDestroyed) {
            return
        }
        Glide.with(context)
            .load(path.img ?: "")
            .into(imageView)

    }
}
