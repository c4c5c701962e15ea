/*
 * Data class wrapping an optional UserInfo, which defaults to null.
 */
package com.melnenix.chuyu.model

data class NewFriend(var info: UserInfo? = null)
