/*
 * Holds award card values, defaulting numbers to 0 and image and url to empty, with both text
 * lines null.
 */
package com.melnenix.chuyu.model

data class AwardCard(

	var fm_num: Int? = 0,

	var image: String? = "",

	var inviter_auth: Int? = 0,

	var inviter_succ: Int? = 0,

	var url: String? = "",

	var one_write: String? = null,

	var two_write: String? = null

) : UserParent()
