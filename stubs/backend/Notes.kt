// Server stand-in: the notes of the square, shared by the square's endpoints (Square.kt) and the note detail's (Comments.kt).
package backend

import com.melnenix.chuyu.model.Note

object Notes {
    /** Every note posted, in posting order; a note's note_uid is its author's user_id. */
    val all = mutableListOf<Note>()
    /** Who liked each note (user ids), and where a note was posted from (lat, lon), by note id. */
    val likes = mutableMapOf<Int, MutableSet<String>>()
    val places = mutableMapOf<Int, Pair<Double, Double>>()
    /** Not reset: note ids stay unique in the process. */
    private var lastId = 0

    fun nextId() = ++lastId

    fun get(id: String?) = all.find { "${it.id}" == id } ?: fail("动态不存在")
}
