/*
 * Thin wrappers over android.util.Log at four priorities. String-tag overloads pass the tag
 * through, while KClass overloads build the tag from the class name with a prefix. Every overload
 * puts "-" in place of a null message. The log extension logs at error level under the receiver's
 * class name, then hands the text to writeLoggerFile.
 */
package com.melnenix.chuyu.utils

import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.reflect.KClass

object LogUtils {
    /**
     * 打印Log的工具类
     */
    private var logFile: File? = null
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA)

    fun writeLoggerFile(text: String) {
    }

    fun Any.log(text: String) {
        // As an extension on Any, the tag is the receiver's runtime class, so a subclass or
        // anonymous class name appears instead of the declaring one.
        Log.e(this.javaClass.name, text)

        writeLoggerFile(text)
    }

    /**
     * 错误
     */
    fun error(tag: String?, msg: String?) {
        Log.e(tag, msg ?: "-")
    }

    /**
     * 警告
     */
    fun warn(tag: String?, msg: String?) {
        Log.w(tag, msg ?: "-")
    }

    /**
     * 信息
     */
    fun info(tag: String?, msg: String?) {
        Log.i(tag, msg ?: "-")
    }

    /**
     * 调试
     */
    fun debug(tag: String?, msg: String?) {
        Log.d(tag, msg ?: "-")
    }

    /**
     * 错误
     */
    fun error(tag: KClass<*>, msg: String?) {
        // Unlike the other KClass overloads, errors get an "xyz." prefix before the full class
        // name.
        Log.e("xyz." + tag.java.name, msg ?: "-")
    }

    /**
     * 警告
     */
    fun warn(tag: KClass<*>, msg: String?) {
        Log.w("." + tag.java.name, msg ?: "-")
    }

    /**
     * 信息
     */
    fun info(tag: KClass<*>, msg: String?) {
        Log.i("." + tag.java.name, msg ?: "-")
    }

    /**
     * 调试
     */
    fun debug(tag: KClass<*>, msg: String?) {
        Log.d("." + tag.java.name, msg ?: "-")
    }
}
