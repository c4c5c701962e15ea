/*
 * Runs one-time setup for the process when the app starts: toasts, the default pull-to-refresh
 * header, the HTTP client, chat, location, WeChat pay with the app id from resources, real-person
 * verification and the audio converter. The converter loads asynchronously; a failure is only
 * printed and startup continues.
 */
package com.melnenix.chuyu

import android.app.Application
import cafe.adriel.androidaudioconverter.AndroidAudioConverter
import cafe.adriel.androidaudioconverter.callback.ILoadCallback
import com.alibaba.security.rp.RPSDK
import com.cydaria.http.ToastUtils
import com.melnenix.chuyu.chat.ChatUtils
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.utils.LocationUtils
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tsy.sdk.pay.weixin.WXPay

/**
 * 应用入口：初始化网络、提示、环信、定位、支付、实人认证和音频转换
 */
class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        ToastUtils.init(this)
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> ClassicsHeader(context) }
        HttpClient.init(this)
        ChatUtils.init(this)
        LocationUtils.init(this)
        WXPay.init(this, getString(R.string.wx_app_id))
        RPSDK.initialize(this)
        AndroidAudioConverter.load(this, object : ILoadCallback {
            override fun onSuccess() {}

            override fun onFailure(error: Exception) {
                error.printStackTrace()
            }
        })
    }
}
