/*
 * Sends note content and mention ids to the server, editing note id when type is 6 and otherwise
 * posting a new note.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.ToastUtils
import com.melnenix.chuyu.utils.AtEditTextManager
import com.melnenix.chuyu.utils.RefreshNoteEvent
import org.greenrobot.eventbus.EventBus

class PostNoteAction(
    private val client: HttpClient, private val success: () -> Unit, private val textManager: AtEditTextManager,
    private val type: Int?, private val id: Int?, private val avi: String?, private val limitTime: Int,
    private val lon: String?, private val lat: String?, private val location: String?, private val transmitId: Int?,
    private val isRecommend: Boolean
) : (String, String) -> Unit {

    override fun invoke(content: String, ids: String) {
        // Handler given to each request: shows a toast, calls success, clears the editor and posts
        // RefreshNoteEvent for screens that reload notes.
        val callback = {
            ToastUtils.toast("贴子发送成功")
            success.invoke()
            textManager.editText.text = null
            EventBus.getDefault().post(RefreshNoteEvent())
        }
        // Type 6 edits an existing note instead of posting a new one
        if (type == 6)
            // New posts send a null type as 1, null text fields as empty strings and isRecommend
            // as 1 or 0.
            HttpClientFactory.execute(client.service.editNote(id, content, ids, avi, limitTime)) { callback.invoke() }
        else
            HttpClientFactory.execute(
                client.service.postNote(type ?: 1, content, avi ?: "", lon ?: "", lat ?: "", location ?: "",
                transmitId, ids, if (isRecommend) 1 else 0, limitTime)) { callback.invoke() }
    }

}
