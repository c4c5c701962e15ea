/*
 * A bitmap callback that logs the received image and shows it in the item_image_photo view of the
 * row it was built for.
 */
package com.melnenix.chuyu.adapter

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnenix.chuyu.R
import com.melnenix.chuyu.model.ValueData
import com.melnenix.chuyu.utils.loadUrl

internal class PhotoFrameLoader(
  private val itemView: View,
  private val adapter: PhotoListAdapter,
  private val item: ValueData,
  private val helper: BaseViewHolder,
) : (Bitmap) -> Unit {
  override fun invoke(bitmap: Bitmap) {
    println("截图" + bitmap)
    // The view is looked up each time the callback fires, within the itemView captured at
    // construction.
    val itemImagePhoto = itemView.findViewById<ImageView>(R.id.item_image_photo)
    itemImagePhoto.loadUrl(bitmap)
  }

}
