package com.melnenix.chuyu.adapter

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cydaria.http.MediaManager
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.model.ValueData
import com.melnenix.chuyu.utils.loadUrl

/**
 * Grid of image thumbnails, or video frames when showType is "videos". When editable, or for an
 * approved album (isAuth), every cell has a delete button and, while fewer than maxCount items are
 * shown, a trailing add cell opens the activity's picker. With canSelect every cell has a checkbox
 * that fills selectedList.
 */
class PhotoListAdapter(
    var maxCount: Int = 9,
    var showType: String? = "images",
    var editable: Boolean = false,
    var isAuth: Boolean = false,
    var activity: Activity? = null
) : BaseQuickAdapter<ValueData, BaseViewHolder>(R.layout.item_photo_list) {

    companion object {
        const val VIEW_TYPE_ADD = 1
    }

    val selectedList: MutableList<ValueData> = arrayListOf()
    var canSelect = false
    private var limit = 0

    /** Video length in seconds, posted with the note. */
    fun setLimitTime(time: Int) {
        limit = time
    }

    fun getLimitTime(): Int = limit

    /** Comma-joined values, e.g. "a.jpg,b.jpg"; items without a value are left out. */
    fun getUrlsText(): String = data.mapNotNull { it.value }.joinToString(",")

    private val canAdd get() = (editable || isAuth) && activity is BaseActivity && data.size < maxCount

    override fun getDefItemCount(): Int = data.size + if (canAdd) 1 else 0

    // The library types positions past data.size as its own rows, so the add cell is typed here.
    override fun getItemViewType(position: Int): Int =
        if (position == data.size && canAdd) VIEW_TYPE_ADD else super.getItemViewType(position)

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (holder.itemViewType != VIEW_TYPE_ADD) return super.onBindViewHolder(holder, position)
        holder.setImageResource(R.id.item_image_photo, R.drawable.ic_photo_add)
            .setGone(R.id.item_image_play, true)
            .setGone(R.id.item_image_delete, true)
            .setGone(R.id.item_checkbox_selected, true)
        holder.getView<View>(R.id.item_image_photo).setOnClickListener {
            val baseActivity = activity as BaseActivity
            if (showType == "videos") baseActivity.chooseVideo() else baseActivity.chooseImages(maxCount - data.size)
        }
    }

    // The add cell leaves once the list is full, so an insert redraws the whole grid.
    override fun addData(data: ValueData) {
        this.data.add(data)
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: ValueData) {
        val itemView = helper.itemView
        val url = item.value ?: ""
        val isVideo = showType == "videos"
        helper.setGone(R.id.item_image_play, !isVideo)
        if (isVideo) {
            MediaManager.getFrame(url, callback = PhotoFrameLoader(itemView, this, item, helper))
            helper.getView<View>(R.id.item_image_photo)
                .setOnClickListener(PhotoVideoClickListener(url, itemView, this, item, helper))
        } else {
            helper.getView<ImageView>(R.id.item_image_photo).loadUrl(item.value)
            helper.getView<View>(R.id.item_image_photo)
                .setOnClickListener(PhotoPreviewClickListener(itemView, this, item, helper))
        }
        helper.setGone(R.id.item_image_delete, !(editable || isAuth))
        helper.getView<View>(R.id.item_image_delete).setOnClickListener {
            data.remove(item)
            notifyDataSetChanged()
        }
        val checkBox = helper.getView<CheckBox>(R.id.item_checkbox_selected)
        checkBox.visibility = if (canSelect) View.VISIBLE else View.GONE
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isChecked = selectedList.contains(item)
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            selectedList.remove(item)
            if (isChecked) selectedList.add(item)
        }
    }
}
