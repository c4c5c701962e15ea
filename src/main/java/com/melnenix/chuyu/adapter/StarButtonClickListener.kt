/*
 * Flips a note's love_status and updates the star text and drawable at once, then passes a
 * StarNoteRequest to checkCanCommend.
 */
package com.melnenix.chuyu.adapter

import android.content.Context
import android.view.View
import com.coorchice.library.SuperTextView
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.model.Note
import com.melnenix.chuyu.utils.checkCanCommend

internal class StarButtonClickListener(
    val item: Note,
    val userTextStar: SuperTextView,
    val context: Context
) : View.OnClickListener {

    override fun onClick(it: View) {
        // Null counts as not liked, so it becomes liked.
        if (item.love_status == null || item.love_status != 1) {
            item.love_status = 1
            // item.love itself is left for the response handler to update.
            userTextStar.text = "${item.love + 1}"
            userTextStar.drawable = context.resources.getDrawable(R.drawable.ic_point_already_praise)
        } else {
            item.love_status = 0
            // Love 3 shows 2; love 1 or 0 shows 0.
            userTextStar.text = "${if (item.love > 1) item.love - 1 else 0}"
            userTextStar.drawable = context.resources.getDrawable(R.drawable.ic_point_praise)
        }

        (context as? BaseActivity)?.checkCanCommend(StarNoteRequest(this))
    }
}
