package com.melnenix.chuyu.adapter

internal class InitNoteViewHttpsUrl(private val url: String) : Function0<String> {
    override fun invoke() = url.replace("http://", "https://")
}
