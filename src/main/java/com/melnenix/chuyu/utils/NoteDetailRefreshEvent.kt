package com.melnenix.chuyu.utils

/**
 * 帖子详情需要刷新，type 为 "NOTE_DELETE" 时帖子已被删除
 */
class NoteDetailRefreshEvent(val id: Int?, val type: String)
