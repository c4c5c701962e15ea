package com.melnenix.chuyu.model

import android.view.View
import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melnenix.chuyu.R
import kotlin.jvm.functions.Function2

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
    AbstractExpandableItem<UserInfo>(), MultiItemEntity {
    /**
     * Level 0 marks groups as top-level rows whose UserInfo entries expand beneath them.
     */
    override fun getLevel(): Int = 0

    /**
     * showType doubles as the adapter view type, so items can use different layouts.
     */
    override fun getItemType(): Int = showType
}
