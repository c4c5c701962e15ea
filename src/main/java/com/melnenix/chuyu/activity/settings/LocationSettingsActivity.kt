/*
 * Shows two switches, one for location sharing and one for invisible mode, loads their starting
 * states from the user's privacy settings, and sends each later toggle to the server. onCreate
 * fills both rows only after getUserPrivacySettings answers. It attaches this activity as listener
 * only after setting isChecked, so the loaded values are not sent back. onCheckedChanged tells the
 * rows apart by the id of the switch's parent layout, then saves the matching setting.
 */
package com.melnenix.chuyu.activity.settings

import android.os.Bundle
import android.widget.CompoundButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.kyleduo.switchbutton.SwitchButton
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.LocationSettings

import kotlinx.android.synthetic.main.activity_location_settings.*

class LocationSettingsActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener {
    // Both switches share this listener. A null buttonView, or a switch whose parent is not one of
    // the two rows, matches neither branch and is ignored.
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if ((buttonView?.parent as? ConstraintLayout)?.id == settings_include_location.id) {
            // Invisible mode only makes sense while location sharing is on
            settings_include_invisible.findViewById<SwitchButton>(R.id.switchButton).isEnabled =
                isChecked
            // The server takes 1 for on and 0 for off. On uploads the device's location, off clears it.
            HttpClient.httpClient?.saveLocationSettings(LocationSettings(if (isChecked) 1 else 0)) {}
        } else if ((buttonView?.parent as? ConstraintLayout)?.id == settings_include_invisible.id) {
            // Sends the hide flag as 1 or 0, like the location branch, but passes no callback.
            HttpClient.httpClient?.changePrivacyHide(if (isChecked) 1 else 0)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_settings)
        setWhiteStatusBar("位置服务")
        // A flag counts as on only when its value equals 1, so any other value leaves the switch
        // off.
        HttpClient.httpClient?.getUserPrivacySettings {
            settings_include_location.findViewById<TextView>(R.id.message_cell_title).text = "我的位置"
            settings_include_location.findViewById<SwitchButton>(R.id.switchButton).isChecked =
                it["is_myaddress"] == 1
            settings_include_location.findViewById<SwitchButton>(R.id.switchButton)
                .setOnCheckedChangeListener(this)
            settings_include_invisible.findViewById<TextView>(R.id.message_cell_title).text = "隐身模式"
            // The invisible switch starts disabled unless location sharing is on, the same rule
            // onCheckedChanged applies on each toggle.
            settings_include_invisible.findViewById<SwitchButton>(R.id.switchButton).isEnabled =
                it["is_myaddress"] == 1
            settings_include_invisible.findViewById<SwitchButton>(R.id.switchButton).isChecked =
                it["is_hide"] == 1
            settings_include_invisible.findViewById<SwitchButton>(R.id.switchButton)
                .setOnCheckedChangeListener(this)
        }
    }
}
