// Stand-in for ZoomPreviewPicture 1.x (com.previewlibrary, not served): only the members this app calls, doing their real work.
package com.previewlibrary.enitity

import android.os.Parcel
import android.os.Parcelable

/** One picture to preview, by its url (a local path or a web address). */
class ThumbViewInfo(val url: String) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(url)

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ThumbViewInfo> {
        override fun createFromParcel(source: Parcel) = ThumbViewInfo(source.readString().orEmpty())
        override fun newArray(size: Int) = arrayOfNulls<ThumbViewInfo>(size)
    }
}
