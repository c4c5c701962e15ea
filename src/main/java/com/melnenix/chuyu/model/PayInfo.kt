package com.melnenix.chuyu.model

import com.google.gson.annotations.SerializedName

/**
 * @desc 微信支付
 */
data class PayInfo(
    var appid: String? = null,
    @SerializedName(value = "partnerid", alternate = ["mch_id"])
    var partnerid: String? = null,
    @SerializedName(value = "noncestr", alternate = ["nonce_str"])
    var nonce_str: String? = null,
    @SerializedName(value = "prepayid", alternate = ["prepay_id"])
    var prepayid: String? = null,
    var result_code: String? = null,
    var return_code: String? = null,
    var return_msg: String? = null,
    var sign: String? = null,
    @SerializedName(value = "timestamp", alternate = ["time"])
    var time: String? = null,
    var trade_type: String? = null,
    var `package`: String = "Sign=WXPay"
)
