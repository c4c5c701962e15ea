/*
 * Binds each emoji group as a row whose behaviour follows three flags. With editable set, the name
 * becomes a field with a confirm button that renames the group on the server; otherwise a tap on
 * the row passes the group to callback. choose shows a checkbox for picking one row, and drag
 * shows the drag handle. Each row's delete menu asks for confirmation, deletes the group on the
 * server, posts EmojiGroupEvent and then removes the row.
 */
package com.melnenix.chuyu.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cydaria.http.EmojiGroup
import com.hyphenate.easeui.ui.EaseChatFragment
import com.melnenix.chuyu.R
import com.melnenix.chuyu.utils.EmojiGroupEvent
import com.melnenix.chuyu.utils.dialog
import com.melnenix.chuyu.utils.hideSoftInput
import kotlinx.android.synthetic.main.im_rv_item_del_expr_group.view.*
import org.greenrobot.eventbus.EventBus

class EmojiGroupAdapter(
    data: ArrayList<EmojiGroup> = arrayListOf(),
    var editable: Boolean = false,
    var choose: Boolean = false,
    var drag: Boolean = false,
    var callback: ((EmojiGroup) -> Unit)? = null
) : BaseMoreAdapter<EmojiGroup>(R.layout.im_rv_item_del_expr_group, data) {
    /**
     * Adapter position of the single checked row, or null when none is checked; each checkbox tap
     * replaces it.
     */
    var selectedPosition: Int? = null
    val selectedList = arrayListOf<EmojiGroup>()
    var editableId: Int? = null
    override fun convert(helper: BaseViewHolder, item: EmojiGroup) {
        helper.itemView.tv_name.setText(item?.name)
        helper.itemView.tv_name.isEnabled = editable
        if (editable) {
            helper.itemView.tv_name.setOnFocusChangeListener { _, hasFocus ->
                helper.itemView.item_rename_confirm.visibility = if (hasFocus) View.VISIBLE else View.INVISIBLE
            }
            helper.itemView.item_rename_confirm.setOnClickListener {
                val name = helper.itemView.tv_name.text.toString()
                // A null id ends the click without a request, and the name is sent exactly as
                // typed.
                EaseChatFragment.httpClient?.renameGroup(item?.id ?: return@setOnClickListener, name) {
                    item?.name = name
                    helper.itemView.item_rename_confirm.visibility = View.INVISIBLE
                    helper.itemView.tv_name.hideSoftInput()
                    editableId = null
                    notifyDataSetChanged()
                }
            }
        } else {
            helper.itemView.flItemExprGroup.setOnClickListener {
                callback?.invoke(item ?: return@setOnClickListener)
            }
        }
        helper.itemView.cb_expr.visibility = if (choose) View.VISIBLE else View.INVISIBLE
        // Only the row at selectedPosition is checked, so at most one box shows as checked. For
        // example, tapping row 2 and then row 4 leaves only row 4 checked after the redraw.
        helper.itemView.cb_expr.isChecked = selectedPosition != null && selectedPosition == helper.adapterPosition
        helper.itemView.cb_expr.setOnClickListener {
            selectedPosition = helper.adapterPosition
            notifyDataSetChanged()
        }
        helper.itemView.item_emoji_drag.visibility =
            if (drag) View.VISIBLE else View.INVISIBLE
        helper.itemView.menu_delete.setOnClickListener {
            helper.itemView.context.dialog(
                "确定要删除该分组吗?\n同时会删除分组下的所有表情!",
                negative = {}
            ) {
                EaseChatFragment.httpClient?.deleteGroup(item?.id) {
                    EventBus.getDefault().post(EmojiGroupEvent())
                    // The group itself is removed, wherever its row is by then.
                    remove(item)
                }
            }
        }
    }

}
