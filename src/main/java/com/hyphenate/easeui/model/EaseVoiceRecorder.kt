/*
 * Records AMR narrowband microphone audio into a new timestamped file under the app's external
 * files directory, or under its internal one when that is missing. startRecording releases any
 * earlier recorder first, then schedules tick every second on the handler, and tick stops
 * rescheduling itself at maxSecond. Every stop path goes through release, which cancels the
 * pending tick and frees the MediaRecorder, so isRecording turns false. stopRecording keeps the
 * file and discardRecording deletes it.
 */
package com.hyphenate.easeui.model

import android.content.Context
import android.media.MediaRecorder
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import java.io.File

/**
 * 录音。录音时每秒给 handler 发一次 what=-10086（data 里 "seconds" 是已录的秒数）；
 * 录满 maxSecond 秒时发 what=2（松开录音按钮）和 what=-10087（该结束录音了）。
 */
class EaseVoiceRecorder(private val handler: Handler) {
    private var recorder: MediaRecorder? = null

    /** 正在录音 */
    val isRecording get() = recorder != null
    private var startTime = 0L

    /** 最近一次录音的文件 */
    var voiceFilePath: String? = null
        @JvmName("voiceFilePath") get
        private set

    fun getVoiceFilePath() = voiceFilePath

    private val tick = object : Runnable {
        override fun run() {
            // Whole seconds since startTime, rounded down: 2.9 s gives 2.
            val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000
            handler.sendMessage(Message.obtain(handler, -10086).apply { data.putLong("seconds", seconds) })
            // At the limit tick stops reposting itself, but the recorder keeps running until the
            // handler's owner stops it.
            if (seconds >= maxSecond) {
                handler.sendEmptyMessage(2)
                handler.sendEmptyMessage(-10087)
            } else {
                handler.postDelayed(this, 1000)
            }
        }
    }

    fun startRecording(context: Context) {
        release()
        val file = File(context.getExternalFilesDir(null) ?: context.filesDir, "voice${System.currentTimeMillis()}.amr")
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
            setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            setOutputFile(file.absolutePath)
            // If prepare or start throws, recorder stays null and voiceFilePath keeps its earlier
            // value.
            prepare()
            start()
        }
        voiceFilePath = file.absolutePath
        startTime = SystemClock.elapsedRealtime()
        handler.postDelayed(tick, 1000)
    }

    /** 结束录音，返回录了多少秒；没在录音时返回 0 */
    fun stopRecording(): Int {
        if (recorder == null) return 0
        release()
        // Rounded down the same way as tick: 0.8 s gives 0.
        return ((SystemClock.elapsedRealtime() - startTime) / 1000).toInt()
    }

    /** 结束录音并删掉录下的文件 */
    fun discardRecording() {
        release()
        voiceFilePath?.let { File(it).delete() }
        voiceFilePath = null
    }

    private fun release() {
        handler.removeCallbacks(tick)
        recorder?.run {
            // stop() throws when nothing was recorded yet; the take is released all the same
            runCatching { stop() }
            release()
        }
        recorder = null
    }

    companion object {
        /** 最长录音秒数 */
        @JvmStatic
        var maxSecond = 60
    }
}
