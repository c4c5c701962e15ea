package com.melnenix.chuyu.http

import com.melnenix.chuyu.model.Note

class NoteListRequest(
    val client: HttpClient,
    val page: Int,
    val type: Int,
    val success: (List<Note>) -> Unit
) : (Double, Double, String?) -> Unit {
    /**
     * Used as a (lat, lng, address) callback; address is ignored and only the coordinates reach
     * the request.
     */
    override fun invoke(lat: Double, lng: Double, address: String?) {
        // The callback holds this request so its success lambda receives the parsed list.
        val callback = NoteListCallback(this)
        // execute is an extension on the call declared in HttpClientFactory; its other options keep their defaults
        with(HttpClientFactory) {
            client.service.getNoteList(page, type, lat, lng).execute { callback(it) }
        }
    }
}
