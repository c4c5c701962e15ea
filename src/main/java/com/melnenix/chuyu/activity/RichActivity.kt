/*
 * Shows a title and rich-text content passed as Intent extras in a scrolling TextView, choosing
 * the toolbar layout by an integer "type" extra.
 */
package com.melnenix.chuyu.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import com.melnenix.chuyu.R
import com.melnenix.chuyu.model.RichInfo
import com.melnenix.chuyu.utils.loadRichText

class RichActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rich)
        setWhiteStatusBar()
        val title = intent.getStringExtra("title") ?: ""
        val content = intent.getStringExtra("content") ?: ""
        // startRichActivity puts no "type", so its launches take the type 0 branch with the title
        // in the toolbar. Type 1 shows a fixed toolbar title and puts the passed title in
        // rich_text_title. Any other value changes neither.
        val type = intent.getIntExtra("type",0)
        if(type== 0){
            setToolbarTitle(title)
            findViewById<TextView>(R.id.rich_text_title).visibility = View.GONE
        }
        else if(type== 1){
            setToolbarTitle("系统通知")
            findViewById<TextView>(R.id.rich_text_title).text = title
            findViewById<TextView>(R.id.rich_text_title).visibility = View.VISIBLE
        }
        // ScrollingMovementMethod lets the TextView itself scroll long content.
        findViewById<TextView>(R.id.richText).movementMethod = ScrollingMovementMethod.getInstance()
        findViewById<TextView>(R.id.richText).loadRichText(content)
    }

    companion object {
        fun startRichActivity(context: Context, info: RichInfo) {
            Intent(context, RichActivity::class.java).run {
                putExtra("title", info.title)
                putExtra("content", info.content)
                context.startActivity(this)
            }
        }
    }
}
