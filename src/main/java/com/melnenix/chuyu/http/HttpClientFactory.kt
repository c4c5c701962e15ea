/*
 * Handles failed HTTP results by error code. Some codes show a dialog on the last entry of
 * BaseActivity.activities, which opens another screen, finishes that activity or logs out. Token
 * codes show a toast and log out at once. Any other code goes to the caller's failed callback and
 * may then show a toast.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.ErrorCode
import com.cydaria.http.Result
import com.cydaria.http.ToastUtils
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.activity.pay.RechargeActivity
import com.melnenix.chuyu.activity.settings.ChangePasswordActivity
import com.melnenix.chuyu.utils.dialog
import com.melnenix.chuyu.utils.startNewActivity

object HttpClientFactory : com.cydaria.http.HttpClientFactory() {

    override fun <T> onError(result: Result<T>, failed: ((Result<T>) -> Unit)?) {
        when (result.code) {
            ErrorCode.ERROR_CODE_NOT_PAY_PASSS.code -> {
                // If no activity is tracked, the error is dropped: no dialog, no failed callback
                // and no toast.
                if (BaseActivity.activities.isNotEmpty()) {
                    val activity = BaseActivity.activities.last()
                    activity.dialog(result.msg.toString(),
                            positiveText = "去设置",
                            negative = {}) {
                        activity.startNewActivity(ChangePasswordActivity::class.java) {
                            it.apply {
                                putExtra("title", "交易密码")
                                putExtra("type", 4)
                                putExtra("captchaType", 6)
                            }
                        }
                    }
                }
            }
            ErrorCode.ERROR_CODE_FOOD_LOW.code -> {
                if (BaseActivity.activities.isNotEmpty()) {
                    val activity = BaseActivity.activities.last()
                    activity.dialog(result.msg.toString(),
                            positiveText = "去充值",
                            negative = {}) {
                        activity.startNewActivity(RechargeActivity::class.java)
                    }
                }
            }
            // Confirming finishes the activity that showed the dialog, which closes the screen
            // where the error arose.
            ErrorCode.ERROR_OTHER_CODE_ACCOUNT.code, ErrorCode.ERROR_CODE_FRIEND_TOTAL.code, ErrorCode.ERROR_CODE_FRIEND_DAY.code -> {
                if (BaseActivity.activities.isNotEmpty()) {
                    val activity = BaseActivity.activities.last()
                    activity.dialog(result.msg.toString(), positiveText = "知道了") {
                        activity.finish()
                    }
                }
            }
            // Logout runs only after the user confirms. If httpClient is null, the safe call skips
            // it.
            ErrorCode.ERROR_CODE_ACCOUNT.code -> {
                if (BaseActivity.activities.isNotEmpty()) {
                    BaseActivity.activities.last().dialog(result.msg.toString(), positiveText = "知道了") {
                        HttpClient.httpClient?.logout()
                    }
                }
            }
            // These codes do not check the activity list, so they toast and log out even with no
            // screen open.
            ErrorCode.ERROR_CODE_TOKEN.code, ErrorCode.ERROR_CODE_REFRESH_TOKEN.code, ErrorCode.ERROR_CODE_TOKEN_FAILED.code, ErrorCode.ERROR_CODE_TOKEN_FAIL.code -> {
                ToastUtils.toast(result.msg.toString())
                HttpClient.httpClient?.logout()
            }
            else -> {
                // Only this branch calls failed; the coded branches above handle the error without
                // telling the caller. The toast is skipped when msg is not a String or is blank.
                failed?.invoke(result)
                if (result.msg is String && result.msg.toString().isNotBlank()) {
                    ToastUtils.toast(result.msg.toString())
                }
            }
        }
    }


}
