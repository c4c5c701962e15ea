/*
 * Posts a DeleteNoteEvent carrying the note id, which may be null, on the default EventBus, then
 * runs success.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.utils.DeleteNoteEvent
import org.greenrobot.eventbus.EventBus

class DeleteNoteCallback(private val id: Int?, private val success: () -> Unit) : (Result<Any>) -> Unit {

    override fun invoke(data: Result<Any>) {
        EventBus.getDefault().post(DeleteNoteEvent(id))
        success()
    }
}
