/*
 * A click listener that opens the given URL in PictureSelector's external video player, hosted by
 * the adapter's activity with the default picture style.
 */
package com.melnenix.chuyu.adapter

import android.app.Activity
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.PictureSelector
import com.melnenix.chuyu.R
import com.melnenix.chuyu.model.ValueData

internal class PhotoVideoClickListener(
  private val url: String,
  private val itemView: View,
  private val adapter: PhotoListAdapter,
  private val item: ValueData,
  private val helper: BaseViewHolder,
) : View.OnClickListener {
  override fun onClick(view: View) {
    // With no activity to launch from, the click is ignored.
    if (adapter.activity == null) {
      return
    }
    PictureSelector.create(adapter.activity as Activity)
      .themeStyle(R.style.picture_default_style)
      .externalPictureVideo(url)
  }

}
