// Stand-in for ZoomPreviewPicture 1.x (com.previewlibrary, not served): only the members this app calls, doing their real work.
package com.previewlibrary

import com.previewlibrary.loader.IZoomMediaLoader

class ZoomMediaLoader private constructor() {
    var loader: IZoomMediaLoader? = null
        private set

    fun init(loader: IZoomMediaLoader) {
        this.loader = loader
    }

    companion object {
        private val instance = ZoomMediaLoader()

        @JvmStatic
        fun getInstance() = instance
    }
}
