/*
 * Configures one settings row in onCreate, giving it a title and making a tap open
 * LocationSettingsActivity through startNewActivity.
 */
package com.melnenix.chuyu.activity.settings

import android.os.Bundle
import android.widget.TextView

import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.utils.startNewActivity

import kotlinx.android.synthetic.main.activity_privacy.*

class PrivacyActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        setToolbarTitle("隐私设置")
        setWhiteStatusBar()
        // The title is looked up inside settings_cell, so the included layout must contain
        // cell_text_title.
        settings_cell.findViewById<TextView>(R.id.cell_text_title).text = "位置服务"
        settings_cell.setOnClickListener {
            startNewActivity(LocationSettingsActivity::class.java)
        }
    }
}
