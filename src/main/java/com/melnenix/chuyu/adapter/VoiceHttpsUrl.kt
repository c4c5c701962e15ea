package com.melnenix.chuyu.adapter

internal class VoiceHttpsUrl(private val url: String) : Function0<String> {
    override fun invoke() = url.replace("http://", "https://")
}
