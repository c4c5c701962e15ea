/*
 * Opens NoteDetailActivity for one note, passing its id under the "id" extra and starting it from
 * the row view's context.
 */
package com.melnenix.chuyu.adapter

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnenix.chuyu.activity.note.NoteDetailActivity
import com.melnenix.chuyu.model.Note

internal class NoteDetailOpener(private val itemView: View, private val adapter: NoteListAdapter, private val item: Note, private val holder: BaseViewHolder) : Function0<Unit> {
    override fun invoke() {
        adapter.let {
            val context = itemView.context
            val intent = Intent(itemView.context, NoteDetailActivity::class.java).apply {
                putExtra("id", item.id)
                // Lets startActivity succeed even when itemView's context is not an Activity,
                // which requires this flag to start one.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
