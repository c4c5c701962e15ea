// Stand-in for ZoomPreviewPicture 1.x (com.previewlibrary, not served): only the members this app calls, doing their real work.
package com.previewlibrary.loader

import android.graphics.drawable.Drawable

/** Told by an IZoomMediaLoader how loading an image goes. */
abstract class MySimpleTarget<T> {
    abstract fun onResourceReady(resource: T)
    abstract fun onLoadFailed(errorDrawable: Drawable?)
    abstract fun onLoadStarted()
}
