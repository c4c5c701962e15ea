/*
 * Back-button handler for the note editor: it closes the screen at once when nothing is typed or
 * attached, otherwise it asks whether to keep the note as a draft saved under the given showType.
 */
package com.melnenix.chuyu.activity.note

import android.view.View
import android.widget.EditText
import com.melnenix.chuyu.R
import com.melnenix.chuyu.utils.dialog

class PostNoteActivityBackClickListener(private val activity: PostNoteActivity, private val showType: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        val content = activity.findViewById<EditText>(R.id.note_edit_content).text.toString()
        val urls = activity.photoListAdapter?.getUrlsText()

        // A null adapter or null URL text counts as no photos, so the text alone decides.
        if ((content.isBlank() && (urls == null || urls.isBlank()))) {
            activity.finish()
        } else {
            activity.dialog("是否保存为草稿?", positive = {
                activity.saveDraft(showType)
            }, negative = {
                activity.finish()
            })
        }
    }
}
