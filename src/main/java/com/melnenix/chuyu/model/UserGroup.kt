/*
 * A list-row node for a group header: itemType returns showType so each group can choose its row
 * type, and childNode is always null, so the node has no child rows.
 */
package com.melnenix.chuyu.model

import android.view.View
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.melnenix.chuyu.R

class UserGroup(
    var group_name: String? = null,
    var icon: Any = R.drawable.ic_group,
    var showType: Int = 1,
    var group_id: String? = null,
    var tip: String? = null,
    var count: Int = 0,
    var line: Int = 0,
    var friend_list: List<UserInfo>? = null,
    var callback: (Function2<UserGroup, View, Unit>)? = null
) :
    BaseExpandNode(), MultiItemEntity {
    /**
     * Groups carry no child rows: expanding one only flips isExpanded.
     */
    override val childNode: MutableList<BaseNode>? get() = null

    /**
     * showType defaults to 1, so groups built without it share one item type.
     */
    override val itemType: Int get() = showType
}
