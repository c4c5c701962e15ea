/*
 * Reuses the black-list row binding with the item_brig_list layout, but builds the photos from the
 * comma-separated img string.
 */
package com.melnenix.chuyu.adapter

import android.app.Activity
import com.melnenix.chuyu.R
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.model.ValueData

class BrigListAdapter(activity: Activity) : BlackListAdapter(activity, R.layout.item_brig_list) {

    override fun setNewPhotoData(adapter: PhotoListAdapter, item: UserInfo?) {
        val imgIds = item?.img?.split(",")
        val imgList = mutableListOf<ValueData>()
        // For example, "a,b" gives two ValueData entries, and a null img gives an empty list.
        imgIds?.forEach { id ->
            imgList.add(ValueData(id))
        }
        adapter.setNewData(imgList)
    }
}
