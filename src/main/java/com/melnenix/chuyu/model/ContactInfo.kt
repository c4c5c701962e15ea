/*
 * Bundles friend and group lists together with a nullable new_friend integer.
 */
package com.melnenix.chuyu.model

data class ContactInfo(var friend_list:MutableList<UserInfo>? = null,var group_list:MutableList<UserGroup>? = null,var new_friend:Int? = null)
