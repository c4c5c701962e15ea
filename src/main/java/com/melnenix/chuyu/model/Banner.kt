/*
 * Holds one banner's image, type code, source and title, all nullable.
 */
package com.melnenix.chuyu.model

data class Banner(var img:String? = null,var is_type:Int?=null,var src:String? = null,var title:String? = null)
