/*
 * Keeps one shared instance that starts the chat SDK through EMClient and holds the provider that
 * decides notifications, sound, vibration and speaker; setting a provider replaces the previous
 * one.
 */
package com.hyphenate.easeui

import android.content.Context
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMOptions

/**
 * 聊天界面库的入口：初始化环信，保存决定提示、声音、震动和扬声器的设置
 */
class EaseUI private constructor() {

    interface EaseSettingsProvider {
        fun isMsgNotifyAllowed(message: EMMessage?): Boolean
        fun isMsgSoundAllowed(message: EMMessage?): Boolean
        fun isMsgVibrateAllowed(message: EMMessage?): Boolean
        fun isSpeakerOpened(): Boolean
    }

    /**
     * Stays null until setSettingsProvider is called, so callers of getSettingsProvider must
     * handle null.
     */
    private var provider: EaseSettingsProvider? = null

    fun init(context: Context, options: EMOptions) {
        EMClient.getInstance().init(context, options)
    }

    fun setSettingsProvider(provider: EaseSettingsProvider) {
        this.provider = provider
    }

    fun getSettingsProvider() = provider

    companion object {
        private val instance = EaseUI()

        @JvmStatic
        fun getInstance() = instance
    }
}
