/*
 * Plays one audio source at a time for the whole process and reads media duration or a video frame
 * in the background. prepare replaces the player, loads the source synchronously and installs the
 * listener; play then starts playback and a timer that reports the position in seconds. pause,
 * stop and release undo this in growing degree. isPrepare gates play, and isPlaying joins it with
 * the player's own state, so pause and seekTo act only while a prepared source is really playing.
 * The metadata helpers deliver their results on the main thread.
 */
package com.cydaria.http

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import java.io.IOException
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object MediaManager {
    /**
     * prepare releases and replaces this instance, so a reference taken earlier may point at a
     * released player.
     */
    var mediaPlayer: MediaPlayer = MediaPlayer()
    private var timer: Timer? = null       // 计时器
    /**
     * Set only at the end of a successful prepare and cleared by stop, so a failed prepare leaves
     * it false.
     */
    var isPrepare = false
    /**
     * Set before loading, so it holds the last requested source even when loading fails.
     */
    var url: String? = null

    var playerListener: PlayerListener? = null

    /**
     * 获取音频播放时长
     */
    fun getVoiceTimeLength(url: String, callback: (Long) -> Unit) {
        // Runs off the main thread; if setting the source or reading metadata throws, the callback
        // is never invoked.
        GlobalScope.launch {
            try {
                val mmr = MediaMetadataRetriever()
                mmr.setDataSource(
                    url, HashMap()
                )
                val durationStr: String? = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                // The duration string is in milliseconds, e.g. "5300" gives 5300, while a missing
                // or non-numeric value gives 0.
                GlobalScope.launch(Dispatchers.Main) { callback(durationStr?.toLongOrNull() ?: 0) }
                mmr.release()
            } catch (e: Exception) {
                // 读取失败时不回调
            }
        }
    }

    /**
     * 获取网络或本地视频帧
     */
    fun getFrame(url: String, context: Context? = null, callback: (Bitmap) -> Unit) {
        GlobalScope.launch {
            try {
                val mmr = MediaMetadataRetriever()
                // With a context the string is parsed as a Uri, which lets content: sources
                // through; without one it is used as a path or URL with no headers.
                if (context == null)
                    mmr.setDataSource(url, HashMap()) else
                        mmr.setDataSource(context, Uri.parse(url))
                val bitmap = mmr.frameAtTime
                GlobalScope.launch(Dispatchers.Main) { callback.invoke(bitmap) }
                mmr.release()

            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * MediaPlayer.prepare blocks until the source is loaded; on failure the error is printed and
     * the old listener stays installed.
     */
    fun prepare(uri: String, playerListener: PlayerListener) {
        try {
            // Stopping first cancels the old timer and sends onStop to the previous listener
            // before it is replaced; the old player is released.
            stop()
            url = uri
            mediaPlayer.release()
            mediaPlayer = MediaPlayer()
            mediaPlayer.apply {
                setDataSource(uri)
                prepare() // 预加载音频
                // The natural end goes through stop, so the timer is cancelled and onStop fires as
                // for a manual stop.
                setOnCompletionListener {
                    MediaManager.stop()
                }
            }
            MediaManager.playerListener = playerListener
            isPrepare = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    @get:JvmName("getIsPlaying")
    val isPlaying: Boolean
        get() = isPrepare && mediaPlayer.isPlaying

    fun play() {
        if (!isPrepare) return
        mediaPlayer.start()
        playerListener?.onStart()
        // A cancelled Timer cannot take new tasks, so each play builds a fresh one after
        // cancelling the old reporter.
        if (timer != null) {
            timer!!.cancel()
        }
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // This runs on the timer thread every 200 ms and reports on the main thread.
                // Milliseconds become seconds, e.g. 2500 becomes 2.5.
                val progress: Float = mediaPlayer.currentPosition / 1000F
                GlobalScope.launch(Dispatchers.Main) { playerListener?.onPlaying(progress) }
            }
        }, 200, 200)
    }

    fun pause() {
        if (isPlaying) {
            mediaPlayer.pause()
            timer?.cancel()
            playerListener?.onPause()
        }
    }

    /**
     * position is in seconds, e.g. 12 becomes 12000 ms.
     */
    fun seekTo(position: Int) {
        if (isPlaying) {
            mediaPlayer.start()
            mediaPlayer.seekTo(position * 1000)
        }
    }

    fun stop() {
        timer?.cancel()
        if (isPlaying) {
            mediaPlayer.stop()
            mediaPlayer.reset()
        }
        // Cleared even when nothing was playing, and the listener is told in every case.
        isPrepare = false
        playerListener?.onStop()
    }

    fun release() {
        stop()
        // play stays inert afterwards because isPrepare is false until the next prepare.
        mediaPlayer.release()
        playerListener = null
    }


    /**
     * onPlaying receives seconds on the main thread; the other callbacks run on whichever thread
     * called play, pause or stop.
     */
    interface PlayerListener {
        fun onPlaying(progress: Float)
        fun onStart()
        fun onStop()
        fun onPause()
    }
}
