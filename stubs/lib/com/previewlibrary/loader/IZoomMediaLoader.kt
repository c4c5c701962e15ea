// Stand-in for ZoomPreviewPicture 1.x (com.previewlibrary, not served): only the members this app calls, doing their real work.
package com.previewlibrary.loader

import android.content.Context
import android.graphics.Bitmap
import androidx.fragment.app.Fragment

/** The image loader the preview screen loads its pictures with (set through ZoomMediaLoader). */
interface IZoomMediaLoader {
    fun displayImage(context: Fragment, path: String, simpleTarget: MySimpleTarget<Bitmap?>)
    fun clearMemory(c: Context)
    fun onStop(context: Fragment)
}
