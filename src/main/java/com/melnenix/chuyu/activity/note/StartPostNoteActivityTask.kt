/*
 * Opens PostNoteActivity for the given type and note, but only once the square convention step
 * calls the passed lambda.
 */
package com.melnenix.chuyu.activity.note

import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.melnenix.chuyu.model.Note
import com.melnenix.chuyu.utils.putAny

internal class StartPostNoteActivityTask(
    private val context: FragmentActivity,
    private val type: Int?,
    private val note: Note?
) : () -> Unit {

    override fun invoke() {
        // The intent is built inside the lambda, so if that step never calls it, no activity
        // starts.
        PostNoteActivity.showSquareConvention(context) {
            val intent = Intent(context, PostNoteActivity::class.java)
            intent.putExtra("type", type)
            intent.putAny(note)
            context.startActivity(intent)
        }
    }

}
