/*
 * Gson fills shuffling from either a "shuffling" or a "banner" key, next to user_authentication.
 */
package com.melnenix.chuyu.model

import com.google.gson.annotations.SerializedName

data class BannerInfo(@SerializedName(alternate = ["banner"],value = "shuffling") var shuffling: MutableList<Shuffling>?, var user_authentication: String?)
