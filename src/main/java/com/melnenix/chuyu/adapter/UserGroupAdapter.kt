/*
 * Binds one RecyclerView list that mixes group rows, fixed cell rows and friend rows, and picks
 * each row's layout from its itemType. Group and cell rows come from UserGroup and share one
 * layout. Group rows get swipe rename and delete actions and flip isExpanded when tapped, while
 * cell rows cannot be swiped. Friend rows come from UserInfo: they fill in profile details, wire
 * their swipe actions to the constructor callbacks and open the profile screen when tapped. update
 * appends each loaded batch and advances the page only when the batch is a non-empty multiple of
 * ten.
 */
package com.melnenix.chuyu.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.coorchice.library.SuperTextView
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.user.UserInfoActivity
import com.melnenix.chuyu.model.UserGroup
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.utils.LevelViewManager
import com.melnenix.chuyu.utils.loadAvatar
import com.melnenix.chuyu.utils.loadUrl

import de.hdodenhof.circleimageview.CircleImageView

/**
 * deleteFriend, renameGroup and deleteGroup receive the row's own item. The two optional callbacks
 * are called with no argument and are skipped when null.
 */
class UserGroupAdapter(
        val deleteFriend: (item: UserInfo) -> Unit,
        val renameGroup: (item: UserGroup) -> Unit,
        val deleteGroup: (item: UserGroup) -> Unit,
        val sortDeleteUserCallback: (() -> Unit)? = null,
        val manualDeleteUserCallback: (() -> Unit)? = null)
    : BaseMultiItemMoreAdapter<MultiItemEntity>(ArrayList()) {

    /**
     * The group and cell types use the same layout (see init), so convert is the only place that
     * tells them apart.
     */
    companion object {
        const val VIEW_TYPE_USER = 2
        const val VIEW_TYPE_GROUP = 1
        const val VIEW_TYPE_CELL = 3
    }


    init {
        addItemType(VIEW_TYPE_USER, R.layout.item_user_list)
        addItemType(VIEW_TYPE_CELL, R.layout.item_contact_cell)
        addItemType(VIEW_TYPE_GROUP, R.layout.item_contact_cell)
    }

    /**
     * Each branch returns early when the item's class does not match its itemType, and any other
     * itemType binds nothing.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        val itemView = helper.itemView

        when (item?.itemType) {
            VIEW_TYPE_GROUP, VIEW_TYPE_CELL -> {
                if (item !is UserGroup) return
                // The cast needs the layout's root view to be a SwipeMenuLayout; any other root
                // view throws ClassCastException.
                val swipeMenuLayout = itemView as SwipeMenuLayout
                itemView.findViewById<ImageView>(R.id.item_contact_icon).loadUrl(item.icon)
                itemView.findViewById<TextView>(R.id.item_contact_title).text = item.group_name
                if (item.itemType == VIEW_TYPE_CELL) {
                    swipeMenuLayout.setSwipeEnable(false)
                } else {
                    itemView.findViewById<TextView>(R.id.group_menu_delete).setOnClickListener { _->
                        deleteGroup(item)
                    }
                    itemView.findViewById<TextView>(R.id.group_menu_rename).setOnClickListener { _->
                        renameGroup(item)
                    }
                }

                // Views are recycled, so the badge and value text are reset before the tip is
                // checked; a null tip leaves both empty.
                itemView.findViewById<TextView>(R.id.black_text_badge).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.item_contact_value).text = ""
                item.tip?.let {
                    // Only the row at adapter position 0 shows its tip as a numeric badge. A tip
                    // of "3" shows the badge with 3, while "0" or a non-numeric tip parses to 0
                    // and hides it. Every other row shows the tip as plain text.
                    if (helper.adapterPosition == 0) {
                        itemView.findViewById<TextView>(R.id.item_contact_value).text = ""
                        val number = it.toIntOrNull() ?: 0
                        itemView.findViewById<TextView>(R.id.black_text_badge).apply {
                            visibility = if (number > 0) View.VISIBLE else View.GONE
                            text = number.toString()
                        }
                    } else {
                        itemView.findViewById<TextView>(R.id.item_contact_value).text = it
                    }
                }

                // A tap first closes any open swipe menu and then runs the item's own callback. On
                // group rows it also flips isExpanded and rebinds just that row. The position is
                // read at click time, so it matches where the row is now.
                itemView.findViewById<ConstraintLayout>(R.id.itemView).setOnClickListener {
                    swipeMenuLayout.quickClose()
                    item.callback?.invoke(item, itemView)
                    if (item.itemType == VIEW_TYPE_GROUP) {
                        val pos = helper.adapterPosition
                        item.isExpanded = !item.isExpanded
                        notifyItemChanged(pos)
                    }
                }
            }
            VIEW_TYPE_USER -> {
                if (item !is UserInfo) return

                // The delete action is made visible and passes this row's user to deleteFriend.
                itemView.findViewById<TextView>(R.id.menu_delete).apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        deleteFriend(item)
                    }
                }
    
                // Both removal actions are made visible on every friend row.
                itemView.findViewById<TextView>(R.id.menu_remove_sort).apply {
                    visibility = View.VISIBLE
                }
                itemView.findViewById<TextView>(R.id.menu_remove_manual).apply {
                    visibility = View.VISIBLE
                }

                itemView.findViewById<TextView>(R.id.menu_remove_sort).setOnClickListener {
                    sortDeleteUserCallback?.invoke()
                }
                itemView.findViewById<TextView>(R.id.menu_remove_manual).setOnClickListener {
                    manualDeleteUserCallback?.invoke()
                }

                val imgAvatarHead = itemView.findViewById<CircleImageView>(R.id.home_image_avatar)
                imgAvatarHead.loadAvatar(item)

                val nickname = item.nickName
                itemView.findViewById<TextView>(R.id.item_home_nickname).text = nickname

                // Each permanent entry is prefixed with the separator and the ends are trimmed
                // afterwards. Values A and B give "、A、B", which becomes "A、B". A null value adds
                // an empty part, so A, null, B gives "A、、B".
                var city = ""
                item.permanent?.forEach {
                    city += "、${it?.value ?: ""}"
                }
                itemView.findViewById<TextView>(R.id.item_home_city).text = city.trim('、')

                // Only an is_authentication of 1 shows the authenticated icon; every other value
                // shows the uncertified one.
                itemView.findViewById<ImageView>(R.id.item_home_passed).setImageResource(
                    if (item.is_authentication == 1)
                        R.drawable.ic_id_authentication
                    else
                        R.drawable.ic_id_uncertified
                )

                // A null level is treated as level 0.
                val level = item.level ?: 0
                val memberStatus = item.member_status

                itemView.findViewById<TextView>(R.id.item_home_level)
                        .also {
                            LevelViewManager.setLevelView(level, it)
                        }

                // The VIP icon is filled only when member_status is positive. Otherwise it is made
                // INVISIBLE, so it keeps its space in the layout.
                if (memberStatus > 0) {
                    itemView.findViewById<ImageView>(R.id.vip_text_vip_level).also {
                        LevelViewManager.setVipLevel(item, it)
                    }
                } else {
                    itemView.findViewById<ImageView>(R.id.vip_text_vip_level).visibility = View.INVISIBLE
                }

                itemView.findViewById<TextView>(R.id.home_text_online).text = item.last_time ?: ""
                // A last_time that contains the online marker is shown in the accent color. Any
                // other value, or null (shown as empty text), uses the normal text color.
                if (item.last_time?.contains("在线") == true) {
                    itemView.findViewById<TextView>(R.id.home_text_online)
                            .setTextColor(itemView.resources.getColor(R.color.colorAccent))
                } else {
                    itemView.findViewById<TextView>(R.id.home_text_online)
                            .setTextColor(itemView.resources.getColor(R.color.textColor))
                }
                itemView.findViewById<SuperTextView>(R.id.user_text_train).apply {
                    this.setSolid(item.getSexColor())
                    // A null age falls back to the literal "0岁" text.
                    text = "${item.getSexText()} ${item.age ?: "0岁"}"
                }
                item.setPositionText(itemView.findViewById(R.id.item_home_position))
                // A blank attribute hides its view with GONE, while a blank sex_orientation uses
                // INVISIBLE and keeps its space.
                if (item.attribute.isNullOrBlank()) {
                    itemView.findViewById<SuperTextView>(R.id.user_text_attribute).visibility = View.GONE
                } else {
                    itemView.findViewById<SuperTextView>(R.id.user_text_attribute).visibility = View.VISIBLE
                    itemView.findViewById<SuperTextView>(R.id.user_text_attribute).text =
                            item.getAttributeAndDegree()
                }
                if (item.sex_orientation.isNullOrBlank()) {
                    itemView.findViewById<SuperTextView>(R.id.user_text_sexo).visibility = View.INVISIBLE
                } else {
                    itemView.findViewById<SuperTextView>(R.id.user_text_sexo).apply {
                        text = item.sex_orientation
                        visibility = View.VISIBLE
                    }
                }

                itemView.findViewById<ConstraintLayout>(R.id.user_layout_container).setOnClickListener {
                    UserInfoActivity.startUserInfoActivity(itemView.context, item.user_id)
                }
            }
        }

    }

    /**
     * Existing data is kept, so each call only appends. A batch of 10 or 20 items bumps page and
     * marks loading complete, but a batch of 7 or 0 ends loading. The whole list is then redrawn,
     * and any pull-to-refresh in progress is finished.
     */
    override fun update(list: List<MultiItemEntity>) {
        data.addAll(list)
        if (list.isNotEmpty() && list.size % 10 == 0) {
            this.page++
            loadMoreModule.loadMoreComplete()
        } else {
            loadMoreModule.loadMoreEnd()
        }
        notifyDataSetChanged()
        refreshLayout?.finishRefresh()
    }
}
