/*
 * Shows the image or video history of one chat in a grid, chosen by the "type" extra (1 means
 * videos, anything else images), and lets the user save or delete selected items. onCreate asks
 * ChatUtils for the history, turns each message into a ValueData of local path and message id for
 * the adapter, and wires the save and delete buttons inside that callback so they can map
 * selections back to the fetched messages. changeSelectStatus is the single toggle that keeps the
 * adapter's select mode, the toolbar label and the button bar in step.
 */
package com.melnenix.chuyu.activity.message

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View

import com.coorchice.library.SuperTextView
import com.cydaria.http.ToastUtils
import com.hyphenate.chat.EMFileMessageBody
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMVideoMessageBody
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.adapter.PhotoListAdapter
import com.melnenix.chuyu.chat.ChatUtils
import com.melnenix.chuyu.model.ValueData

import kotlinx.android.synthetic.main.activity_image_message.*

import java.io.File

/**
 * 图片/视频的浏览
 */
class ImageMessageActivity : BaseActivity() {

    val adapter by lazy { PhotoListAdapter(activity = this) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_message)
        val showType = intent.getIntExtra("type", 0);
        val userName = intent.getStringExtra("username");
        initToolsBar(showType)
        // The adapter gets the same video/image choice as the history query so its display matches
        // the fetched messages.
        adapter.showType = if (showType == 1) "videos" else "images"
        recyclerView.adapter = adapter
        ChatUtils.fetchHistoryMessages(
                userName,
                if (showType == 1) EMMessage.Type.VIDEO else EMMessage.Type.IMAGE) { messageList ->
            val list = arrayListOf<ValueData>()
            messageList.forEach { message ->
                val body = message.body
                // Video bodies are checked before image bodies; a message with another body type
                // is left out of the grid.
                if (body is EMVideoMessageBody) {
                    list.add(ValueData(body.localUrl, message.msgId))
                } else if (body is EMImageMessageBody) {
                    list.add(ValueData(body.localUrl, message.msgId))
                }
            }
            adapter.setNewData(list)
            // Registered only once history arrives, so the button cannot act before messageList
            // exists.
            button_save.setOnClickListener {
                val messages = arrayListOf<EMMessage>()
                // Each selected entry is matched to messages by msgId, so the result follows the
                // selection order.
                for (selectData in adapter.selectedList) {
                    for (message in messageList) {
                        if (message.msgId == selectData.id) {
                            messages.add(message)
                        }
                    }
                }
                // The cast relies on both video and image bodies being file bodies with a local
                // path.
                messages.forEach { message ->
                    saveFile((message.body as EMFileMessageBody).localUrl)
                }
                // Toggles select mode off, on the assumption that saving was done while it was on.
                changeSelectStatus()
                ToastUtils.toast("保存成功")
            }
            button_delete.setOnClickListener {
                val messages = arrayListOf<EMMessage>()
                for (selectData in adapter.selectedList) {
                    for (message in messageList) {
                        if (message.msgId == selectData.id) {
                            messages.add(message)
                        }
                    }
                }
                messages.forEach { message ->
                    userInfo?.let { it.hx_name?.let { it1 -> ChatUtils.deleteMessage(message, it1) } }
                }
                // Filtering must run before clearing, since it reads selectedList to decide what
                // to keep.
                adapter.setList(adapter.data.filter { !adapter.selectedList.contains(it) })
                adapter.selectedList.clear()
                changeSelectStatus()
                ToastUtils.toast("删除成功")
            }
        }

    }

    /**
     * 保存文件到 DCIM/Camera 目录
     */
    private fun saveFile(url: String) {
        val file = File(url)
        try {
            val saveFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path + File.separator + "Camera"
            val saveFile = File(saveFilePath, file.name)
            // copyTo without overwrite throws if the target exists, so any earlier copy of the
            // same name is removed first.
            if (saveFile.exists()) {
                saveFile.delete()
            }
            file.copyTo(saveFile)
            //发送广播，告诉系统有图所有，系统会重新加载这个文件，不用手动刷新
            val uri = Uri.fromFile(saveFile)
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = uri
            sendBroadcast(intent)
        } catch (e: Exception) {
            // Any failure, such as a missing source or no storage access, ends in a toast naming
            // the file instead of a crash.
            ToastUtils.toast("保存图片${file.name}失败")
            println(url)
            e.printStackTrace()
        }
    }

    private fun initToolsBar(type: Int) {
        setWhiteStatusBar(if (type == 1) "视频" else "图片")
        toolbar_layout.findViewById<SuperTextView>(R.id.toolbar_menu_text).visibility = View.VISIBLE
        // Reads canSelect so the label starts consistent with the adapter's initial state.
        toolbar_layout.findViewById<SuperTextView>(R.id.toolbar_menu_text).text = if (adapter.canSelect) "取消" else "选择"
        toolbar_layout.findViewById<SuperTextView>(R.id.toolbar_menu_text).setOnClickListener {
            changeSelectStatus()
        }
    }

    private fun changeSelectStatus() {
        // Every call flips the mode, so callers must only call it when a flip is wanted.
        adapter.canSelect = !adapter.canSelect
        adapter.notifyDataSetChanged()
        toolbar_layout.findViewById<SuperTextView>(R.id.toolbar_menu_text).text = if (adapter.canSelect) "取消" else "选择"
        message_layout_button.visibility = if (adapter.canSelect) View.VISIBLE else View.GONE
    }
}
