/*
 * Glide-based extensions that load images into avatar views, plain ImageViews and view
 * backgrounds. Each one writes a tag on the view before loading, and the custom targets apply a
 * result only if the view's tag still matches, so a reused view keeps the image of its latest
 * request. Every request skips the memory cache and is not started for a destroyed Activity.
 * loadAvatar calls loadCircleImage, then sizes a pendant overlay in a sibling view and loads it.
 */
package com.melnenix.chuyu.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.NinePatch
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.melnenix.chuyu.R
import com.melnenix.chuyu.model.UserParent

import de.hdodenhof.circleimageview.CircleImageView

/**
 * 加载头像
 *
 * @param userParent 父类
 */
fun CircleImageView.loadAvatar(userParent: UserParent?) {
    // The loading icon is set first, so a null user or avatar URL leaves the placeholder instead
    // of an earlier avatar.
    this.setImageResource(R.drawable.ic_square_loading)
    val context = this.context
    // Glide.with throws for a destroyed Activity, so the call returns before reaching it.
    if (context is Activity && context.isDestroyed) return
    userParent?.avatar_url?.let { avatarUrl ->
        loadCircleImage(avatarUrl)
        val parent = this.parent
        // The pendant view is looked up among the avatar's siblings, so nothing happens without a
        // ViewGroup parent.
        if (parent !is ViewGroup) return
        //更换头饰
        val wearUrl: String? = userParent.avatar_pendant
        parent.findViewById<ImageView>(R.id.item_avatar_wear)?.let {
            if (wearUrl.isNullOrEmpty()) {
                it.visibility = View.INVISIBLE
            } else {
                it.visibility = View.VISIBLE
                // The pendant is made 1.15 times the avatar's layout size, so a 100 px avatar
                // gives a 115 px pendant.
                it.layoutParams = it.layoutParams.apply {
                    width =
                        (this@loadAvatar.layoutParams.width + this@loadAvatar.layoutParams.width * 0.15).toInt()
                    height =
                        (this@loadAvatar.layoutParams.height + this@loadAvatar.layoutParams.height * 0.15).toInt()
                }
                Glide.with(context).load(wearUrl).skipMemoryCache(true).into(it)
            }
        }
    }
}

/**
 * 加载圆形图片
 * @param url  地址
 */
fun CircleImageView.loadCircleImage(url: Any?, tag: Any? = url) {
    this.setImageResource(R.drawable.ic_square_loading)
    // A null url keeps the loading placeholder and starts no request.
    if (url == null) return
    val context = this.context
    if (context is Activity && context.isDestroyed) return
    // The tag defaults to the url and is compared in both callbacks below.
    this.tag = tag
    Glide.with(context.applicationContext).asDrawable().load(url)
        .skipMemoryCache(true)
        .apply(
            RequestOptions()
                .placeholder(context.getDrawable(R.drawable.ic_square_loading))//占位
                .centerCrop()
                .error(R.drawable.ic_square_fail)//错误图片
        )
        .override(200, 200)
        .into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(
                resource: Drawable,
                transition: Transition<in Drawable>?
            ) {
                //防止错位
                if (this@loadCircleImage.tag == tag) {
                    this@loadCircleImage.setImageDrawable(resource)
                }
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                if (this@loadCircleImage.tag == tag) {
                    // errorDrawable is the ic_square_fail drawable set through error() above.
                    this@loadCircleImage.setImageDrawable(errorDrawable)
                }
            }
        })
}

/**
 * 载入网络图片
 * @param url  地址
 * @param callback RequestBuilder
 */
fun ImageView.loadUrl(
    url: Any?,
    callback: ((RequestBuilder<Drawable>) -> Unit)? = null,
    tag: Any? = url
) {
    // A null url shows the failure icon at once, with no request.
    if (url == null) {
        this.setImageResource(R.drawable.ic_square_fail)
        return
    }
    this.tag = tag
    val context = this.context
    if (context is Activity && context.isDestroyed) return
    val result = Glide.with(context.applicationContext)
        .asDrawable().load(url)
        .skipMemoryCache(true)
        .apply(
            RequestOptions()
                .placeholder(context.getDrawable(R.drawable.ic_square_loading))//占位
                .centerCrop()
                .error(R.drawable.ic_square_fail)//错误图片
        )
    // The caller can add options to the builder before into() starts the load.
    callback?.invoke(result)
    result.into(this)
}

fun View.setBackgroundUrl(
    url: Any?,
    radius: Int = 0,
    tag: Any? = url
) {
    // A null or empty-string url leaves the current background unchanged.
    if (url == null || (url is String && url.isEmpty())) return
    val context = this.context
    if (context is Activity && context.isDestroyed) return
    this.tag = tag
    Glide.with(context)
        .asBitmap().centerCrop()
        .skipMemoryCache(true)
        .load(url)
        .into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(
                bitmap: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                //防止错位
                if (this@setBackgroundUrl.tag == tag) {
                    when {
                        // Any positive radius uses a corner radius of dip2px(8f); the value of
                        // radius itself is not used.
                        radius > 0 -> {
                            val circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(this@setBackgroundUrl.context.resources, bitmap)
                            circularBitmapDrawable.cornerRadius = context.dip2px(8f)
                            this@setBackgroundUrl.background = circularBitmapDrawable
                        }
                        // A bitmap carrying a valid nine-patch chunk becomes a stretchable
                        // NinePatchDrawable with zero padding.
                        NinePatch.isNinePatchChunk(bitmap.ninePatchChunk) -> {
                            this@setBackgroundUrl.background = NinePatchDrawable(
                                this@setBackgroundUrl.context.resources,
                                bitmap,
                                bitmap.ninePatchChunk,
                                Rect(),
                                null
                            )
                        }
                        else -> {
                            this@setBackgroundUrl.background = BitmapDrawable(this@setBackgroundUrl.resources, bitmap)
                        }

                    }
                }
            }
        })
}
