/*
 * Runs the album editing screen. onCreate fetches the tip text and the user's VIP status, then
 * passes the member value into update. update loads album info, builds a PhotoListAdapter,
 * configures the clear-album menu, the confirm button and the remaining-edits label, and fills the
 * list. After a successful clear or photo change, update runs again with the same member value, so
 * VIP status is not fetched again. chooseImages checks the user's auth status from the server each
 * time before opening the picker.
 */
package com.melnenix.chuyu.activity.user

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.coorchice.library.SuperTextView
import com.cydaria.http.ToastUtils
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.adapter.PhotoListAdapter
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.ValueData
import com.melnenix.chuyu.utils.dialog

class AlbumActivity : BaseActivity() {

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album)
        setWhiteStatusBar("相册")

        HttpClient.httpClient?.getAlbumTip {
            findViewById<TextView>(R.id.album_text_tip).text = it
        }

        // update waits for this result because its member value decides whether the
        // remaining-edits label shows and whether confirming needs a dialog.
        HttpClient.httpClient?.getUserVipStatus {
            update(it.member)
        }
    }

    /**
     * Rebuilds the whole screen on every call: it creates a new adapter and replaces the click
     * listeners set by any earlier call.
     */
    fun update(member: Int) {
        HttpClient.httpClient?.getAlbumInfo { info ->
            photoListAdapter = PhotoListAdapter(
                info.photo_limit ?: 5,
                isAuth = info.status == 1,
                activity = this
            )

            findViewById<View>(R.id.toolbar_layout).apply {
                findViewById<SuperTextView>(R.id.toolbar_menu_text).text = "清空相册"
                findViewById<SuperTextView>(R.id.toolbar_menu_text).setOnClickListener {
                    this@AlbumActivity.dialog(
                        "确定清空相册吗?\n该操作将清空您的相册,不占用修改次数!",
                        negative = {}
                    ) {
                        // Clearing does not use up a monthly edit, so no remaining-count check is
                        // made here.
                        HttpClient.httpClient?.clearAlbum {
                            update(member)
                        }
                    }
                }
            }

            // Any status other than 1 disables the button, relabels it and turns it gray.
            findViewById<Button>(R.id.album_button_confirm).isEnabled = info.status == 1

            if (info.status != 1) {
                findViewById<Button>(R.id.album_button_confirm).text = "审核中"
                findViewById<Button>(R.id.album_button_confirm)
                    .setBackgroundResource(R.drawable.button_background_gray)
            }

            findViewById<RecyclerView>(R.id.evaluate_list_upload).apply {
                adapter = photoListAdapter
            }

            // For example, member 0 with edit_photo_num 3 shows the label with 3. Any positive
            // member value hides the label.
            if (member > 0) {
                findViewById<TextView>(R.id.album_text_remain).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.album_text_remain).visibility = View.VISIBLE
                findViewById<TextView>(R.id.album_text_remain).text =
                    "本月相册修改剩余次数：${info.edit_photo_num}次"
            }

            // Null entries in the server's photo list are skipped, so the adapter gets only real
            // items.
            photoListAdapter?.setNewData(
                arrayListOf<ValueData>().apply {
                    info.photo?.forEach {
                        if (it != null)
                            add(it)
                    }
                }
            )
            // The listener is attached only when status is 1. With any other status the button is
            // disabled and has no listener.
            if (info.status == 1)
                findViewById<Button>(R.id.album_button_confirm).setOnClickListener {
                    // An empty string means nothing has been uploaded, so a toast is shown and no
                    // request is sent.
                    val urls = photoListAdapter?.getUrlsText() ?: ""
                    if (urls.isEmpty()) {
                        ToastUtils.toast("请上传相片后提交")
                        return@setOnClickListener
                    }
                    // Members change the album directly; others confirm using one of their monthly edits
                    if (member > 0) {
                        HttpClient.httpClient?.changePhoto(urls) {
                            update(member)
                        }
                    } else {
                        dialog(
                            "本月相册修改剩余${info.edit_photo_num}次,确认修改吗?",
                            negative = {}
                        ) {
                            HttpClient.httpClient?.changePhoto(urls) {
                                update(member)
                            }
                        }
                    }
                }
        }
    }

    /**
     * Gates the image picker: it opens only when the auth status is 1. Otherwise a dialog with a
     * no-op confirm action explains that only verified users may upload.
     */
    override fun chooseImages(maxCount: Int) {
        HttpClient.httpClient?.getAuthStatus {
            if (it == 1) {
                super.chooseImages(maxCount)
            } else {
                dialog(
                    "为保证用户的真实性和严肃性,仅限认证用户上传照片!"
                ) {}
            }
        }
    }
}
