/*
 * One menu row: icon resource, title, badge count and the action run on tap.
 */
package com.melnenix.chuyu.adapter

data class Menu(
    var iconId: Int,
    var title: String,
    var badge: Int = 0,
    var onClickListener: () -> Unit
)
