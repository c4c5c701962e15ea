/*
 * One bottom-menu entry: a title, an optional colour given as a string or a resource id, and its
 * tap action.
 */
package com.melnenix.chuyu.utils

data class BottomMenu(var title: String, var colorText: String? = null, var colorId: Int? = null, var callback: () -> Unit)
