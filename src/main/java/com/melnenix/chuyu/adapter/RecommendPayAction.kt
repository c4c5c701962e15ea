/*
 * Menu action that opens the recommend-pay screen for the row's note.
 */
package com.melnenix.chuyu.adapter

import com.melnenix.chuyu.activity.pay.RecommendPayActivity

class RecommendPayAction(private val outer: NoteMenu) : (() -> Unit) {
    override fun invoke() {
        outer.outer.run {
            // A null note id becomes 0 before the toInt() conversion.
            RecommendPayActivity.startRecommendPayActivity(itemView.context, (note.id
                    ?: 0).toInt(), note.getNick_name())
        }
    }
}
