/*
 * Stars the note held by the outer listener. It then copies the returned count and status into
 * that note, its star label and every matching note in the square's adapters.
 */
package com.melnenix.chuyu.adapter

import com.melnenix.chuyu.fragment.SquareFragment
import com.melnenix.chuyu.http.HttpClient

internal class StarNoteAction(private val outer: StarButtonClickListener): () -> Unit {

    override fun invoke() {
        HttpClient.httpClient?.starNote(outer.item.id) { map ->
            val love = map?.get("sum")
            val loveStatus = map?.get("love_status")?.toIntOrNull()
            // A missing or non-numeric "sum" keeps the old count. For example, "12" sets love to
            // 12, while "abc" leaves it unchanged.
            outer.item.love = love?.toIntOrNull() ?: outer.item.love
            outer.userTextStar.text = love ?: ""
            // Keep the same note in the square's lists in sync
            SquareFragment.pagerAdapter?.adapterList?.forEachIndexed { _, it ->
                it.data.forEachIndexed { index, note ->
                    if (note.id != outer.item.id) return@forEachIndexed
                    // Falls back to outer.item.love, which the line above has already updated.
                    note.love = love?.toIntOrNull() ?: outer.item.love
                    note.love_status = loveStatus
                    it.notifyItemChanged(index)
                }
            }
        }
    }

}
