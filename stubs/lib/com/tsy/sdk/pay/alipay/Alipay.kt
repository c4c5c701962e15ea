// Stand-in for com.tsy.sdk.pay's Alipay, which can't run here (billing: it needs the Alipay app or Alipay's
// server): a plain replacement that lets the app's code run. Nothing is ever paid.
package com.tsy.sdk.pay.alipay

import android.content.Context

class Alipay(context: Context, private val params: String, private val callback: AlipayResultCallBack) {

    interface AlipayResultCallBack {
        fun onSuccess()
        fun onDealing()
        fun onError(error_code: Int)
        fun onCancel()
    }

    /** Alipay can't be reached from here, so every payment fails with code 3 (network error). */
    fun doPay() {
        callback.onError(3)
    }
}
