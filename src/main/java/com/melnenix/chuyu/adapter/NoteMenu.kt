package com.melnenix.chuyu.adapter

/**
 * The ⋯ menu of a note row: its entries read the row's itemView, note and delete through outer.
 */
class NoteMenu(val outer: VipCheckClickListener)

fun recommendAction(listener: VipCheckClickListener): () -> Unit = RecommendPayAction(NoteMenu(listener))

fun collectAction(listener: VipCheckClickListener): () -> Unit = CollectNoteAction(NoteMenu(listener))

fun pinAction(listener: VipCheckClickListener): () -> Unit = StickNoteAction(NoteMenu(listener))

fun editAction(listener: VipCheckClickListener): () -> Unit = PostNoteAction(NoteMenu(listener))

fun deleteAction(listener: VipCheckClickListener): () -> Unit = DeleteNoteAction(NoteMenu(listener))

fun reportAction(listener: VipCheckClickListener): () -> Unit = ReportNoteAction(NoteMenu(listener))
