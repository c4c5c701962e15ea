/*
 * Reads the user id from the intent, and whether the list is the viewer's own, then sets the title
 * to match. It loads page 1 at once and each later page on pull-up; pull-down refresh is off. Each
 * response is filtered to image notes, and each note's comma-separated avi string is split into
 * one grid cell per photo.
 */
package com.melnenix.chuyu.activity

import android.os.Bundle
import com.melnenix.chuyu.R
import com.melnenix.chuyu.adapter.PhotoListAdapter
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.Note
import com.melnenix.chuyu.model.ValueData
import kotlinx.android.synthetic.main.activity_resources.*

/**
 * A user's resources: the photos of their image notes, in a grid that loads the next page of notes
 * on pull-up. A tap previews the photo.
 */
class ResourcesActivity : BaseActivity() {

    companion object {
        const val RESOURCES_TYPE = "resources_type"
        const val RESOURCES_TYPE_MY = 1
        const val RESOURCES_TYPE_OTHER = 2
        const val RESOURCES_USER = "resources_user"
    }

    private val resourceAdapter = PhotoListAdapter()
    // The request takes the current value before it is incremented, so the first call asks for
    // page 1 and the next for page 2.
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resources)
        val mine = intent.getIntExtra(RESOURCES_TYPE, RESOURCES_TYPE_OTHER) == RESOURCES_TYPE_MY
        setWhiteStatusBar(if (mine) "我的资源" else "TA的资源")
        recyclerView.adapter = resourceAdapter
        smartRefreshLayout.setEnableRefresh(false)
        smartRefreshLayout.setOnLoadMoreListener { loadPage() }
        loadPage()
    }

    private fun loadPage() {
        HttpClient.httpClient?.getUserNoteList(intent.getStringExtra(RESOURCES_USER), page++) { notes ->
            smartRefreshLayout.finishLoadMore()
            resourceAdapter.addData(notes.filter { it.type == Note.NOTE_TYPE_IMAGE }
                .flatMap { it.avi?.split(',').orEmpty() }.map { ValueData(it) })
        }
    }
}
