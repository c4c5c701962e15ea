/*
 * Writes the server's "sum" to the note and star text, then copies count and love_status onto each
 * same-id note in SquareFragment's adapters and refreshes those rows.
 */
package com.melnenix.chuyu.adapter

import com.melnenix.chuyu.fragment.SquareFragment
import com.melnenix.chuyu.model.Note

internal class StarNoteResponseHandler(private val request: StarNoteRequest) : (Map<String, String>?) -> Unit {

    override fun invoke(map: Map<String, String>?) {
        //点赞数
        val love = map?.get("sum")
        val loveStatus = map?.get("love_status")?.toIntOrNull()
        val item = request.listener.item
        // A null map or missing sum blanks the text; a non-numeric sum keeps item.love.
        item.love = love?.toIntOrNull() ?: item.love
        request.listener.userTextStar.text = love ?: ""
        //更新列表数据 当前点赞状态和点赞数量
        SquareFragment.pagerAdapter?.adapterList?.forEach { adapter ->
            adapter.data.forEachIndexed { i, note: Note ->
                if (note.id == item.id) {
                    note.love = love?.toIntOrNull() ?: item.love
                    // Null when the reply lacks a numeric love_status.
                    note.love_status = loveStatus
                    adapter.notifyItemChanged(i)
                }
            }
        }
    }
}
