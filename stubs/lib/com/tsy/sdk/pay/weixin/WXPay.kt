// Stand-in for com.tsy.sdk.pay's WeChat Pay, which can't run here (billing: it needs the WeChat app and WeChat's
// pay server): a plain replacement that lets the app's code run. Nothing is ever paid.
package com.tsy.sdk.pay.weixin

import android.content.Context

class WXPay private constructor(private val appId: String) {

    interface WXPayResultCallBack {
        fun onSuccess()
        fun onError(error_code: Int)
        fun onCancel()
    }

    /** WeChat is not installed here, so every payment fails with code 1 (no or too old WeChat). */
    fun doPay(pay_param: String, callback: WXPayResultCallBack) {
        callback.onError(1)
    }

    companion object {
        private var instance: WXPay? = null

        fun init(context: Context, appId: String) {
            instance = WXPay(appId)
        }

        fun getInstance(): WXPay = checkNotNull(instance) { "WXPay.init(context, appId) has not been called" }
    }
}
