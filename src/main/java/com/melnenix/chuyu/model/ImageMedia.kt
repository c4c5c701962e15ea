/*
 * Wraps a URL as a LocalMedia, setting path and androidQToPath to it, mime type empty, and
 * chooseModel to type (default 2).
 */
package com.melnenix.chuyu.model

import com.luck.picture.lib.entity.LocalMedia

class ImageMedia constructor(val url: String, val type: Int = 2) : LocalMedia() {

    init {
        path = url
        chooseModel = type
        mimeType = ""
        this.androidQToPath = this.url
    }

    companion object {
        fun toImageMediaList(list: List<ValueData>): List<ImageMedia> {
            val arrayList = ArrayList<ImageMedia>()
            list.forEach {
                // Entries whose value is null are skipped.
                it.value?.let {
                    arrayList.add(ImageMedia(it))
                }
            }
            return arrayList
        }
    }
}
