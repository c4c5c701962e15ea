/*
 * Top-level helpers shared by the UI code, most written as Kotlin extensions. They join list
 * items, colour @mentions and start or share through Intents. They also render a View to a Bitmap
 * and write it to storage so the media scanner can find it. Others store JSON extras on Intents
 * with Preference.gson, post drawer and pane events on the default EventBus, convert between dp
 * and px, and show or hide the soft keyboard. None of them keeps state, but putAny and getAny must
 * be paired with the same class, because the extra's key is a class name.
 */
package com.melnenix.chuyu.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.MediaScannerConnection
import android.net.Uri
import android.provider.MediaStore
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import com.cydaria.http.ToastUtils

import java.io.File

import org.greenrobot.eventbus.EventBus

/**
 * 将列表中的非空元素以逗号拼接为字符串
 */
fun List<*>.toArrayString(): String {
    // Each non-null item whose toString() is non-empty is appended with a trailing comma, and
    // trim(',') then strips commas from both ends: ["a", null, "", "b"] gives "a,b", and an empty
    // list gives "".
    val string = StringBuilder()
    for (s in this) {
        s?.let { if (it.toString().isNotEmpty()) string.append(it).append(",") }
    }
    return string.trim(',').toString()
}

fun TextView.atSpan() {
    val msp = SpannableString(text)
    // Matches @ followed by one or more ASCII letters, digits or common CJK ideographs, and the
    // match stops at any other character: "hi @Tom!" colours only "@Tom".
    val pattern = "\\@([a-zA-Z0-9\\u4e00-\\u9fa5]+)"
    val p = pattern.toPattern()
    // The matcher scans the same text the SpannableString was built from, so match offsets line up
    // with span positions.
    val m = p.matcher(text)
    while (m.find()) {
        msp.setSpan(
            ForegroundColorSpan(Color.parseColor("#68B1F5")),
            m.start(),
            m.end(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    setText(msp)
}
/**
 * 启动一个新的activity
 * @param clazz 目标activity
 * @param callback 可选的，若携带参数则在此方法中设置[Intent]参数
 */
fun Context.startNewActivity(clazz: Class<*>, callback: ((Intent) -> Unit)? = null) {
    val intent = Intent(this, clazz)
    // NEW_TASK lets this be called on a non-Activity Context; the callback runs after it, so it
    // can add extras or change flags before the start.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    callback?.let { it(intent) }
    startActivity(intent)
}

fun Context.shareBitmap(bitmap: Bitmap) {
    var shareIntent = Intent()
    shareIntent.action = Intent.ACTION_SEND
    // insertImage returns null when the image cannot be stored; the elvis branch then shows a
    // toast and leaves the function without sharing.
    val uri = Uri.parse(MediaStore.Images.Media.insertImage(contentResolver, bitmap, null, null) ?: return ToastUtils.toast("保存图片失败"))
//将uri设置到分享的内容中
    shareIntent.type = "image/*"
    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
//设置分享列表的标题，并且每次都显示分享列表
    shareIntent = Intent.createChooser(shareIntent, "邀请好友")
    startActivity(shareIntent)
}

//view转bitmap
fun View.toBitmap(): Bitmap? {
    // createBitmap throws when the width or height is zero, so the view must already be laid out.
    val r = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)// Bitmap的宽和高与View的布局宽高一致
    val c = Canvas(r)
    this.draw(c)
    return r
}

fun Bitmap.saveFile(path: String, context: Context): File? {
    try {
        val file = File(path)
        // Creates or overwrites the file at path, and use closes the stream even if compress
        // throws; any exception, such as a missing parent directory, ends in the failure toast and
        // a null result.
        file.outputStream().use {
            compress(
                Bitmap.CompressFormat.JPEG,
                100,
                it
            )
        }
        ToastUtils.toast("保存图片成功")
        //通知系统扫描图片
        val uri = Uri.fromFile(file)
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = uri
        context.sendBroadcast(intent)
        return file
    } catch (e: Exception) {
        ToastUtils.toast("保存图片失败")
    }
    return null
}

fun Context.refreshAlbum(filePath: String) {
    try {
        //参数一：上下文，参数二：图片全路径，参数三：MIME类型; it connects to the scanner itself
        MediaScannerConnection.scanFile(this, arrayOf(filePath), arrayOf("image/jpeg"), null)
    } catch (e: Exception) {

    }
}

/**
 * 为Intent新增一个以JSON保存的参数
 * @param obj 参数值
 */
fun Intent.putAny(obj: Any?) {
    // The key is the runtime class name of obj, so getAny finds the extra only when given that
    // exact class, not a supertype; a null obj adds no extra.
    println(Preference.gson.toJson(obj))
    obj?.run {
        putExtra(this.javaClass.name, Preference.gson.toJson(obj))
    }
}

/**
 * 读取Intent中以JSON保存的参数
 * @param clazz 目标类型
 */
fun <T> Intent.getAny(clazz: Class<T>): T? {
    val json = getStringExtra(clazz.name)
    println(json)
    // Returns null when the extra is absent or blank, before Gson parses anything.
    if (json.isNullOrBlank()) return null
    return Preference.gson.fromJson(json, clazz)
}

/**
 * 打开抽屉
 */
fun openDrawer() {
    // Posts on the default EventBus, so nothing happens unless a subscriber for DrawerEvent is
    // registered at that moment.
    EventBus.getDefault().post(DrawerEvent(0))
}

/**
 * 关闭抽屉
 */
fun closeDrawer() {
    EventBus.getDefault().post(DrawerEvent(1))
}

/**
 * 打开左边的面板
 */
fun openLeftPane() {
    EventBus.getDefault().post(PaneEvent(0))
}

/**
 * 关闭左边面板
 */
fun closeLeftPane() {
    EventBus.getDefault().post(PaneEvent(1))
}

/**
 * 根据手机的分辨率从px(像素)的单位转成为dp
 */
fun px2dip(context: Context, pxValue: Float): Float {
    val scale = context.resources.displayMetrics.density
    // Example: with density 2, 40 px gives 40 / 2 + 0.5 = 20.5.
    return pxValue / scale + 0.5f
}

fun dip2px(context: Context, dpValue: Float): Float {
    val scale = context.resources.displayMetrics.density
    return dpValue * scale + 0.5f
}

/** The same conversion as an extension, as the callers write it: dip2px(10f) inside a Context. */
@JvmName("dip2pxOf")
fun Context.dip2px(dpValue: Float): Float = dip2px(this, dpValue)

/**
 * 显示输入法
 */
fun EditText.showSoftInput() {
    //获取焦点
    isFocusable = true
    isFocusableInTouchMode = true
    // The input method shows only for a focused view, which is why focus is enabled and requested
    // first.
    requestFocus()
    val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputManager.showSoftInput(this, 0)
}

/**
 * 隐藏输入法
 */
fun EditText.hideSoftInput() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}
