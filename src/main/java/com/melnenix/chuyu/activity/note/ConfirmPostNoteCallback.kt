/*
 * Receives the note content and queues a ConfirmPostNoteRunnable on the activity's UI thread to
 * send it.
 */
package com.melnenix.chuyu.activity.note

internal class ConfirmPostNoteCallback(
    val activity: PostNoteActivity,
    val type: Int?
) : (String) -> Unit {

    override fun invoke(content: String) {
        activity.runOnUiThread(ConfirmPostNoteRunnable(this, content))
    }

}
