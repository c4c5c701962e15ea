/*
 * Opens the photo preview for the whole adapter list, starting at the tapped cell's position; it
 * does nothing when the view's context is not a BaseActivity.
 */
package com.melnenix.chuyu.adapter

import android.graphics.Rect
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.model.ImageMedia
import com.melnenix.chuyu.model.ValueData

internal class PhotoPreviewClickListener(
  private val itemView: View,
  private val adapter: PhotoListAdapter,
  private val item: ValueData,
  private val helper: BaseViewHolder,
) : View.OnClickListener {
  override fun onClick(view: View) {
    val rect = Rect()
    itemView.getGlobalVisibleRect(rect)
    (itemView.context as? BaseActivity)?.previewPhoto(ImageMedia.toImageMediaList(adapter.data), helper.adapterPosition)
  }

}
