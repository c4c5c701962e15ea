/*
 * Lets the user write a report, attach up to four photos and submit it against an id taken from
 * the launching intent. startReportActivity puts the id and a type into the intent. onCreate reads
 * them back and picks addReportUser or reportNote by type. Both requests share one callback. It
 * shows the server's message, or a fixed text when none comes back, in a dialog whose confirm
 * finishes the activity.
 */
package com.melnenix.chuyu.activity.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.cydaria.http.Result
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.adapter.PhotoListAdapter
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.widget.MyDialogFragment

import kotlinx.android.synthetic.main.activity_report.*

/**
 * @explain: 举报
 */
class ReportActivity : BaseActivity() {

    companion object {
        const val MAX_PHOTO_COUNT = 4
        /**
         * FLAG_ACTIVITY_NEW_TASK lets this start the activity from a context that is not an
         * activity.
         */
        fun startReportActivity(context: Context, userId: String?, type: Int = 0) {
            val intent = Intent(context, ReportActivity::class.java)
            intent.putExtra("userId", userId)
            intent.putExtra("type", type)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    var centerDialog: MyDialogFragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        setToolbarTitle("举报")
        setWhiteStatusBar()
        // The adapter is set before the id check, so the photo list still appears when no id was
        // passed.
        photoListAdapter = PhotoListAdapter(MAX_PHOTO_COUNT, editable = true, activity = this)
        evaluate_list_upload.adapter = photoListAdapter
        val id = intent.getStringExtra("userId")
        val type = intent.getIntExtra("type", 0)
        // Without a userId the method returns here, so the confirm button never gets a listener
        // and tapping it does nothing.
        id ?: return
        report_button_confirm.setOnClickListener {
            // Any dialog already open is dismissed before the new one is made, so repeated submits
            // don't stack dialogs.
            val callback: (Result<*>?) -> Unit = {
                centerDialog?.dismiss()
                centerDialog = MyDialogFragment(
                    content = it?.msg?.toString() ?: "您的举报我们已经收到，会尽快处理",
                    confirmCallback = { centerDialog?.dismiss();finish() })
                centerDialog?.show(supportFragmentManager, "CenterDialog")
            }
            // Type 0 reports a user, anything else reports a note
            if (type == 0) {
                // The text is sent as typed, even when empty. The photo URLs are null if
                // photoListAdapter is null.
                HttpClient.httpClient?.addReportUser(
                    id,
                    report_edit_content.text.toString(),
                    photoListAdapter?.getUrlsText(),
                    callback
                )
            } else {
                HttpClient.httpClient?.reportNote(
                    id,
                    report_edit_content.text.toString(),
                    photoListAdapter?.getUrlsText(),
                    callback
                )
            }
        }
    }
}
