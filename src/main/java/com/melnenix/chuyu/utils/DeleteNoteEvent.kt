/*
 * Carries a nullable integer id for a note deletion event.
 */
package com.melnenix.chuyu.utils

class DeleteNoteEvent(val id: Int?)
