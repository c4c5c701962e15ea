/*
 * Lets PictureSelector load pictures through Glide. Plain, folder and grid loads go straight into
 * the given ImageView, and folder and grid loads are center-cropped. The preview load asks Glide
 * for a Bitmap and picks its destination only when the bitmap arrives, and callback brackets that
 * load with onShowLoading and onHideLoading. Instances come only from createGlideEngine, since the
 * constructor is private.
 */
package com.hyphenate.easeui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * PictureSelector's image loading, done by Glide.
 */
class GlideEngine private constructor() : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    /**
     * The preview shows a long image in longImageView (it makes that view visible first), any other in
     * imageView. callback shows the loading state until the bitmap arrives or fails.
     */
    override fun loadImage(
        context: Context, url: String, imageView: ImageView,
        longImageView: SubsamplingScaleImageView, callback: OnImageCompleteCallback?
    ) {
        callback?.onShowLoading()
        Glide.with(context).asBitmap().load(url).into(object : BitmapImageViewTarget(imageView) {
            override fun setResource(resource: Bitmap?) {
                // A null bitmap sets nothing and leaves the loading indicator shown.
                if (resource == null) return
                callback?.onHideLoading()
                // The destination is chosen from longImageView's visibility at the moment the
                // bitmap arrives, not when the load starts.
                if (longImageView.visibility == View.VISIBLE) {
                    longImageView.setImage(ImageSource.cachedBitmap(resource))
                } else {
                    imageView.setImageBitmap(resource)
                }
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                // Calling super lets BitmapImageViewTarget put the error drawable on imageView
                // before the indicator is hidden.
                super.onLoadFailed(errorDrawable)
                callback?.onHideLoading()
            }
        })
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).centerCrop().into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).centerCrop().into(imageView)
    }

    companion object {
        fun createGlideEngine() = GlideEngine()
    }
}
