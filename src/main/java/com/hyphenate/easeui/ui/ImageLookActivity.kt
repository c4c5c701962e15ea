/*
 * Image preview screen on top of GPreviewActivity that sets a black status bar, a back button and,
 * when images are passed in, a menu for the first one. The menu opens a bottom dialog with three
 * choices: cancel, save a copy to the camera folder, or send the file to an emoji group screen.
 * Saving copies the file, toasts the destination path and broadcasts a media scan for the copy.
 */
package com.hyphenate.easeui.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.TextView
import com.coorchice.library.SuperTextView
import com.cydaria.http.ToastUtils
import com.melnenix.chuyu.utils.dip2px
import com.cydaria.http.md5
import com.cydaria.http.widget.MyBottomDialog
import com.hyphenate.easeui.R
import com.previewlibrary.GPreviewActivity
import com.previewlibrary.enitity.ThumbViewInfo
import java.io.File
import java.util.Locale

class ImageLookActivity : GPreviewActivity() {

    companion object {
        /**
         * The default name is the current time in milliseconds, hashed twice with md5 and
         * uppercased. Returns null when the source path does not exist; otherwise returns the
         * copied file.
         */
        fun Context.copyFile(path: String, name: String = System.currentTimeMillis().toString().md5().md5().toUpperCase(Locale.getDefault())): File? {
            val file = File(path)
            if (!file.exists()) return null
            val rootPath = Environment.getExternalStorageDirectory().path + "/DCIM/Camera/"
            val destFile = File(rootPath, "$name.jpg")
            // The old file is deleted first because copyTo without overwrite throws when the
            // target already exists.
            if (destFile.exists()) destFile.delete()
            file.copyTo(destFile)
            ToastUtils.toast("已保存到 ${destFile.path}")
            val uri = Uri.fromFile(destFile)
            // This broadcast asks the media scanner to index the new file so that gallery apps can
            // list it.
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = uri
            sendBroadcast(intent)
            return destFile
        }
    }

    /**
     * Holds the current dialog so that each menu tap can dismiss the previous one before showing a
     * new one.
     */
    var bottomDialog: MyBottomDialog? = null

    var path: String? = null

    override fun setContentLayout(): Int {
        return R.layout.activity_image_look
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = Color.BLACK
        val backView: View = findViewById(R.id.menu_text_back)
        backView.setOnClickListener { finish() }
        val data = intent.getParcelableArrayListExtra<ThumbViewInfo>("imagePaths")
        // With no image data, the menu is never set up and only the back button works.
        if (data == null || data.isEmpty()) return
        // The save and emoji actions use only the first image's url, and both treat it as a local
        // file path.
        val url = data.first().url
        val menuView: SuperTextView = findViewById(R.id.toolbar_menu_text)
        menuView.visibility = View.VISIBLE
        menuView.drawable = getDrawable(R.drawable.ease_ui_more)
        // Icon size is 32 dp, converted to pixels.
        menuView.drawableWidth = dip2px(32F)
        menuView.drawableHeight = dip2px(32F)
        menuView.setOnClickListener {
            bottomDialog?.dismiss()
            bottomDialog = MyBottomDialog(R.layout.dialog_preview_menu, viewCallback = {
                val cancelV: TextView = it.findViewById(R.id.bottom_menu_cancel)
                cancelV.setOnClickListener {
                    bottomDialog?.dismiss()
                }
                val saveV: TextView = it.findViewById(R.id.bottom_menu_save)
                saveV.setOnClickListener {
                    this.copyFile(url)
                    bottomDialog?.dismiss()
                }
                val emojiV: TextView = it.findViewById(R.id.bottom_menu_emoji)
                emojiV.setOnClickListener {
                    val file = File(url)
                    // Files larger than 102400 bytes (1024 * 100) are refused with a toast; a
                    // missing file reports length 0 and so passes this check.
                    if (file.length() > 1024 * 100) ToastUtils.toast(it.resources.getString(R.string.emoji_file_max))
                    else {
                        // Starts the activity class held in EaseChatFragment.emojiGroupActivity
                        // and passes the file path under the key "path".
                        startActivity(Intent(this, EaseChatFragment.emojiGroupActivity).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            putExtra("path", url)
                        })
                        bottomDialog?.dismiss()
                    }
                }
            })
            bottomDialog?.show(supportFragmentManager)
        }
    }
}
