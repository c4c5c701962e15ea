/*
 * Menu action that opens the report screen for the row's note, passing type 1.
 */
package com.melnenix.chuyu.adapter

import com.melnenix.chuyu.activity.settings.ReportActivity

class ReportNoteAction(private val outer: NoteMenu) : (() -> Unit) {
    override fun invoke() {
        outer.outer.run {
            // A null note id is passed on as null.
            ReportActivity.startReportActivity(itemView.context, note.id?.toString(), 1)
        }
    }
}
