/*
 * Binds UserInfo rows into item_user_list views for a list with three modes. A plain list opens
 * the user's profile on tap. A checkable list records picks in selectedUserList. A bottom-menu
 * list shows remove and delete buttons that ask for confirmation in a dialog before calling
 * menuCallback. showOnline picks what the status line and position line display. Selection lives
 * in the adapter, and each selection change redraws every row. selectedUserIdList,
 * selectedHxNameList and selectAll read or fill that same list.
 */
package com.melnenix.chuyu.adapter

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.user.UserInfoActivity
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.utils.LevelViewManager
import com.melnenix.chuyu.utils.loadAvatar
import com.melnenix.chuyu.widget.MyDialogFragment
import kotlinx.android.synthetic.main.item_user_list.view.*

class UserListAdapter(
    var showOnline: Int = 0, 
    var checkable: Boolean = false, 
    var multiple: Boolean = false, 
    var bottomMenu: Boolean = false, 
    var keyword: String? = null, 
    var menuCallback: ((Int, UserInfo) -> Unit)? = null
) : BaseMoreAdapter<UserInfo>(R.layout.item_user_list, arrayListOf()) {
    // Holds the dialog built by the last menu-button tap; each tap replaces it.
    var dialog: MyDialogFragment? = null
    // Kept in tap order. contains and remove use UserInfo equality, so whether two entries count
    // as the same user depends on how UserInfo defines equals.
    val selectedUserList = arrayListOf<UserInfo>()

    override fun convert(holder: BaseViewHolder, item: UserInfo) {
        item ?: return

        holder.itemView.home_image_avatar.loadAvatar(item)
        holder.itemView.item_home_nickname.text = item.nickName

        // 家乡
        var homeCity = ""
        // Every value gets a leading separator, and a null value adds an empty piece. For example,
        // values A and B build "、A、B".
        item.permanent?.forEach {
            homeCity += "、${it?.value ?: ""}"
        }

        // trim strips every leading and trailing separator, so "、A、B" shows as "A、B" and an empty
        // or null list shows "".
        holder.itemView.item_home_city.text = homeCity.trim('、')

        holder.itemView.item_home_passed.setImageResource(
                when (item.is_authentication) {
                    1 -> R.drawable.ic_id_authentication
                    else -> R.drawable.ic_id_uncertified
                }
        )

        val level = item.level ?: 0

        LevelViewManager.setLevelView(level, holder.itemView.item_home_level)

        // A zero or negative member_status hides the VIP label with INVISIBLE, so the row keeps
        // its space for it.
        if (item.member_status > 0)
            LevelViewManager.setVipLevel(item, holder.itemView.vip_text_vip_level)
        else
            holder.itemView.vip_text_vip_level.visibility = View.INVISIBLE

        // 设置性别和年龄
        holder.itemView.user_text_train.setSolid(item.getSexColor())
        // A missing age shows as "0岁" after the sex text.
        holder.itemView.user_text_train.text = "${item.getSexText()} ${item.age ?: "0岁"}"

        // 属性
        if (item.attribute.isNullOrBlank()) {
            holder.itemView.user_text_attribute.visibility = View.GONE
        } else {
            holder.itemView.user_text_attribute.visibility = View.VISIBLE
            holder.itemView.user_text_attribute.text = item.getAttributeAndDegree()
        }

        // 性取向
        if (item.sex_orientation.isNullOrBlank()) {
            // INVISIBLE here keeps the slot, unlike the attribute label above, which is collapsed
            // with GONE.
            holder.itemView.user_text_sexo.visibility = View.INVISIBLE
        } else {
            holder.itemView.user_text_sexo.text = item.sex_orientation
            holder.itemView.user_text_sexo.visibility = View.VISIBLE
        }

        // Both buttons confirm first and then pass their own view id and the row's item to
        // menuCallback, so the caller tells remove from delete by that id.
        if (bottomMenu) {
            holder.itemView.menu_remove.visibility = View.VISIBLE
            holder.itemView.menu_delete.visibility = View.VISIBLE

            holder.itemView.menu_remove.setOnClickListener {
                dialog = MyDialogFragment("是否确定要从分组移除该好友？ ",
                        cancelCallback = {},
                        confirmCallback = {
                            menuCallback?.invoke(holder.itemView.menu_remove.id, item)
                        })
                // The fragment manager comes from the item view's context. Any context that is not
                // an AppCompatActivity gives null, and then no dialog is shown.
                val manager = when (holder.itemView.context) {
                    is AppCompatActivity -> (holder.itemView.context as AppCompatActivity).supportFragmentManager
                    is Fragment -> (holder.itemView.context as Fragment).fragmentManager
                    else -> null
                }
                manager?.let { dialog?.show(it) }
            }
            holder.itemView.menu_delete.setOnClickListener {
                dialog = MyDialogFragment("确定要从分组删除该好友吗？ ",
                        cancelCallback = {},
                        confirmCallback = {
                            menuCallback?.invoke(holder.itemView.menu_delete.id, item)
                        })
                val manager = when (holder.itemView.context) {
                    is AppCompatActivity -> (holder.itemView.context as AppCompatActivity).supportFragmentManager
                    is Fragment -> (holder.itemView.context as Fragment).fragmentManager
                    else -> null
                }
                manager?.let { dialog?.show(it) }
            }
        }

        if (checkable) {
            holder.itemView.item_check_box.visibility = View.VISIBLE
            // Rows are reused, so the check state is restored from selectedUserList on every bind.
            holder.itemView.item_check_box.isChecked = selectedUserList.contains(item)
            holder.itemView.home_text_online.visibility = View.INVISIBLE
            holder.itemView.item_home_position.visibility = View.INVISIBLE
            holder.itemView.item_check_box.visibility = View.VISIBLE

            holder.itemView.user_layout_container.setOnClickListener {
                // In single mode the list is cleared first and the add branch always runs, so
                // tapping the picked row keeps it picked. In multiple mode a tap toggles the row:
                // picks [A] and a tap on A give [], and a tap on B gives [A, B].
                if (!multiple) selectedUserList.clear()

                if (selectedUserList.contains(item) && multiple)
                    selectedUserList.remove(item)
                else
                    selectedUserList.add(item)

                // Every row is redrawn because, in single mode, a previously checked row elsewhere
                // must uncheck.
                notifyDataSetChanged()
            }
        } else {
            holder.itemView.home_text_online.visibility = View.VISIBLE
            holder.itemView.item_home_position.visibility = View.VISIBLE
            holder.itemView.item_check_box.visibility = View.INVISIBLE
        }

        // 进入用户详情页面
        if (!checkable) {
            // This is set only in the non-checkable case, so in checkable mode a tap selects the
            // row instead of opening the profile.
            holder.itemView.user_layout_container.setOnClickListener {
                UserInfoActivity.startUserInfoActivity(holder.itemView.context, item.user_id)
            }
        }

        // 取设置距离
        item.setPositionText(holder.itemView.item_home_position)

        // 0: online status, 1: ranking with price, 2: add time
        when (showOnline) {
            // Mode 0 shows last_time, in the accent colour when the text contains "在线".
            0 -> {
                holder.itemView.home_text_online.text = item.last_time ?: ""
                if (item.last_time?.contains("在线") == true)
                    holder.itemView.home_text_online.setTextColor(holder.itemView.resources.getColor(R.color.colorAccent))
                else
                    holder.itemView.home_text_online.setTextColor(holder.itemView.resources.getColor(R.color.textColor))
            }
            1 -> {
                // The rank label uses adapterPosition directly, so the row at position 1 reads "第
                // 1 名" and is the only one that shows the first-place badge.
                holder.itemView.user_text_first.visibility = if (holder.adapterPosition == 1) View.VISIBLE else View.INVISIBLE
                holder.itemView.home_text_online.text = "第 ${holder.adapterPosition} 名"
                holder.itemView.item_home_position.setTextColor(Color.parseColor("#FF9F19"))
                holder.itemView.item_home_position.text = "${item.price ?: 0}袋狗粮/每天"
                holder.itemView.item_home_position.setShowState(false)
            }
            // Mode 2 shows add_time in 10dp text with the normal text colour.
            2 -> {
                holder.itemView.home_text_online.visibility = View.VISIBLE
                holder.itemView.home_text_online.setTextColor(holder.itemView.resources.getColor(R.color.textColor))
                holder.itemView.home_text_online.text = item.add_time ?: ""
                holder.itemView.home_text_online.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
            }
        }
    }

    // Joins the non-blank user ids with commas. For example, ids 12, blank and 7 build "12,7,",
    // which is trimmed to "12,7". An empty selection gives "".
    val selectedUserIdList: String get() {
        var userIdList = ""
        selectedUserList.forEach {
            if (!it?.user_id.isNullOrBlank())
                userIdList += "${it?.user_id},"
        }
        return userIdList.trim(',')
    }

    // Collects hx_name in selection order and skips null names.
    val selectedHxNameList: List<String> get() {
        return mutableListOf<String>().apply {
            selectedUserList.forEach {
                it?.hx_name?.let { this.add(it) }
            }
        }
    }

    // Clearing first avoids duplicates when rows were already picked. The redraw then checks every
    // box.
    fun selectAll() {
        selectedUserList.clear()
        selectedUserList.addAll(data)
        notifyDataSetChanged()
    }
}
