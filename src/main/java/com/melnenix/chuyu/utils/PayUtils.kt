/*
 * Dispatches a payment to WeChat Pay or Alipay through the tsy pay SDK wrappers, choosing the
 * channel from payType. On success either channel shows a toast, runs the caller's success
 * callback and posts a RechargeEvent on the default EventBus. Errors and cancels only show toasts.
 */
package com.melnenix.chuyu.utils

import android.content.Context
import android.widget.Toast
import com.google.gson.Gson
import com.melnenix.chuyu.model.PayInfo
import com.tsy.sdk.pay.alipay.Alipay
import com.tsy.sdk.pay.weixin.WXPay
import org.greenrobot.eventbus.EventBus

object PayUtils {

    val gson = Gson()
    const val PAY_TYPE_WECHAT = 1
    const val PAY_TYPE_ALIPAY = 2

    /**
     * WeChat receives the whole PayInfo serialized to JSON by Gson, while Alipay receives only its
     * sign string. Any other payType, or a null sign for Alipay, returns without calling success
     * or showing anything.
     */
    fun pay(context: Context, payType: Int, payInfo: PayInfo, success: () -> Unit) {
        when (payType) {
            PAY_TYPE_WECHAT -> {
                val pay_param = gson.toJson(payInfo)
                wechatPay(context, pay_param, success)
            }
            PAY_TYPE_ALIPAY -> {
                val pay_param = payInfo.sign ?: return
                alipay(context, pay_param, success)
            }
        }
    }

    private fun wechatPay(context: Context, pay_param: String, success: () -> Unit) {
        WXPay.getInstance().doPay(pay_param, object : WXPay.WXPayResultCallBack {
            override fun onSuccess() {
                Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show()
                success()
                EventBus.getDefault().post(RechargeEvent())
            }

            override fun onError(error_code: Int) {
                println(error_code)
                // Only codes 1–3 show a message, and any other error code is printed to stdout and
                // otherwise ignored.
                when (error_code) {
                    1 -> Toast.makeText(context, "未安装微信或微信版本过低", Toast.LENGTH_SHORT).show()
                    2 -> Toast.makeText(context, "参数错误", Toast.LENGTH_SHORT).show()
                    3 -> Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onCancel() {
                Toast.makeText(context, "支付取消", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun alipay(context: Context, pay_param: String, success: () -> Unit) {
        // The Alipay object is built and doPay is invoked at once, and results arrive through this
        // callback.
        Alipay(context, pay_param, object : Alipay.AlipayResultCallBack {
            override fun onSuccess() {
                // Here success runs before the toast, the reverse of the WeChat path.
                // RechargeEvent subscribers are notified after both on either path.
                success()
                Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show()
                EventBus.getDefault().post(RechargeEvent())
            }

            // An in-progress result shows a toast but neither runs success nor posts the
            // RechargeEvent.
            override fun onDealing() {
                Toast.makeText(context, "支付处理中...", Toast.LENGTH_SHORT).show()
            }

            override fun onError(error_code: Int) {
                when (error_code) {
                    1 -> Toast.makeText(context, "支付失败:支付结果解析错误", Toast.LENGTH_SHORT).show()
                    2 -> Toast.makeText(context, "支付错误:支付码支付失败", Toast.LENGTH_SHORT).show()
                    3 -> Toast.makeText(context, "支付失败:网络连接错误", Toast.LENGTH_SHORT).show()
                    else -> Toast.makeText(context, "支付错误", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onCancel() {
                Toast.makeText(context, "支付取消", Toast.LENGTH_SHORT).show()
            }
        }).doPay()
    }
}
