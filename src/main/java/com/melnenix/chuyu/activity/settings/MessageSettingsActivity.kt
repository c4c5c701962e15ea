/*
 * Shows the user's message notification toggles and quiet-hours range, loaded once from the server
 * into a single MessageSettings object. After the fetch, initView binds each switch row from that
 * object and registers the activity as the one checked-change listener for all of them.
 * onCheckedChanged finds the row from the switch's parent id and writes a coded value back into
 * the same object. The time row opens a four-wheel bottom dialog that rewrites the two rest times.
 * Nothing is sent until onPause, which saves the whole object and applies it to the chat settings.
 */
package com.melnenix.chuyu.activity.settings

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.cydaria.http.widget.MyBottomDialog
import com.kyleduo.switchbutton.SwitchButton
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.chat.ChatUtils
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.MessageSettings
import me.shaohui.bottomdialog.BaseBottomDialog

class MessageSettingsActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener {

    /**
     * The one object that every handler reads and writes. It stays null until the fetch callback
     * runs, so any ?. write before then is dropped and onPause skips saving.
     */
    private var messageSettings: MessageSettings? = null
    /**
     * Kept in a field so the confirm click inside the dialog's own initializer can dismiss it.
     * Each showTimeDialog call replaces it with a new dialog.
     */
    private var bottomDialog: BaseBottomDialog? = null
    /**
     * Entry i is getTimeZero(i) for i in 0..23, so a wheel's currentItem is the hour and indexes
     * straight back into this list. The dialog matches stored time parts against these strings
     * exactly, so a stored part in any other form matches no entry.
     */
    private val hourItems = arrayListOf<String>().also {
        for (i in 0 until 24) {
            it.add(MessageSettings.getTimeZero(i))
        }
    }
    /**
     * Same scheme as hourItems for minutes: 60 entries, where index i is minute i.
     */
    private val minuteItems = arrayListOf<String>().also {
        for (i in 0 until 60) {
            it.add(MessageSettings.getTimeZero(i))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_settings)
        setToolbarTitle("消息提醒")
        setWhiteStatusBar()

        // The rows are filled only after the fetch returns. Until then messageSettings is null.
        HttpClient.httpClient?.getUserMessageSettings {
            // Assigned before initView because initView reads it for every row. The switch
            // listeners are attached only inside initView, so onCheckedChanged cannot run before
            // the data exists.
            messageSettings = it
            initView()
        }
    }

    /**
     * Every row is an included layout that reuses the inner ids message_cell_title and
     * switchButton, so each lookup goes through that row's include view first.
     */
    @SuppressLint("SetTextI18n")
    private fun initView() {
        //声音
        val voiceInclude = findViewById<View>(R.id.message_include_voice)
        voiceInclude.findViewById<TextView>(R.id.message_cell_title).text = "声音"
        // isChecked is set before the listener is attached, so the initial binding does not run
        // onCheckedChanged. On these rows 1 means on: voice 1 is checked, and any other value,
        // including a null messageSettings, is unchecked.
        voiceInclude.findViewById<SwitchButton>(R.id.switchButton).isChecked = messageSettings?.voice == 1
        voiceInclude.findViewById<SwitchButton>(R.id.switchButton).setOnCheckedChangeListener(this)

        //震动
        val vibrateInclude = findViewById<View>(R.id.message_include_vibrate)
        vibrateInclude.findViewById<TextView>(R.id.message_cell_title).text = "震动"
        vibrateInclude.findViewById<SwitchButton>(R.id.switchButton).isChecked = messageSettings?.vibrate == 1
        vibrateInclude.findViewById<SwitchButton>(R.id.switchButton).setOnCheckedChangeListener(this)

        //好友申请提醒
        val ringingInclude = findViewById<View>(R.id.message_include_ringing)
        ringingInclude.findViewById<TextView>(R.id.message_cell_title).text = "好友申请提醒"
        ringingInclude.findViewById<SwitchButton>(R.id.switchButton).isChecked = messageSettings?.friendRinging == 1
        ringingInclude.findViewById<SwitchButton>(R.id.switchButton).setOnCheckedChangeListener(this)

        //允许好友呼叫
        val callInclude = findViewById<View>(R.id.message_include_call)
        callInclude.findViewById<TextView>(R.id.message_cell_title).text = "允许好友呼叫"
        callInclude.findViewById<SwitchButton>(R.id.switchButton).isChecked = messageSettings?.friendCall == 1
        callInclude.findViewById<SwitchButton>(R.id.switchButton).setOnCheckedChangeListener(this)

        //通知显示消息详情
        val noticeInclude = findViewById<View>(R.id.message_include_detail)
        noticeInclude.findViewById<TextView>(R.id.message_cell_title).text = "通知显示消息详情"
        noticeInclude.findViewById<SwitchButton>(R.id.switchButton).isChecked = messageSettings?.noticeDetail == 1
        noticeInclude.findViewById<SwitchButton>(R.id.switchButton).setOnCheckedChangeListener(this)

        //广场消息提醒
        val squareRingingInclude = findViewById<View>(R.id.message_include_square)
        squareRingingInclude.findViewById<TextView>(R.id.message_cell_title).text = "广场消息提醒"
        // Square rows use the opposite code, where 2 means on and 1 means off. For example,
        // squareRinging 1 leaves this switch unchecked.
        squareRingingInclude.findViewById<SwitchButton>(R.id.switchButton).isChecked = messageSettings?.squareRinging == 2
        squareRingingInclude.findViewById<SwitchButton>(R.id.switchButton).setOnCheckedChangeListener(this)

        //广场声音
        val squareVoiceInclude = findViewById<View>(R.id.message_square_voice)
        squareVoiceInclude.findViewById<TextView>(R.id.message_cell_title).text = "广场消息声音"
        // Square voice and vibrate can be changed only while square reminders are on.
        // onCheckedChanged recomputes the same enabled state when the square switch flips.
        squareVoiceInclude.findViewById<SwitchButton>(R.id.switchButton).isEnabled = messageSettings?.squareRinging == 2
        squareVoiceInclude.findViewById<SwitchButton>(R.id.switchButton).isChecked = messageSettings?.squareVoice == 2
        squareVoiceInclude.findViewById<SwitchButton>(R.id.switchButton).setOnCheckedChangeListener(this)

        //广场震动
        val squareVibrateInclude = findViewById<View>(R.id.message_square_vibrate)
        squareVibrateInclude.findViewById<TextView>(R.id.message_cell_title).text = "广场消息震动"
        squareVibrateInclude.findViewById<SwitchButton>(R.id.switchButton).isEnabled = messageSettings?.squareRinging == 2
        squareVibrateInclude.findViewById<SwitchButton>(R.id.switchButton).isChecked = messageSettings?.squareVibrate == 2
        squareVibrateInclude.findViewById<SwitchButton>(R.id.switchButton).setOnCheckedChangeListener(this)

        //休息勿扰
        val restInclude = findViewById<View>(R.id.message_include_rest)
        restInclude.findViewById<TextView>(R.id.message_cell_title).text = "休息勿扰时段 "
        restInclude.findViewById<SwitchButton>(R.id.switchButton).isChecked = messageSettings?.restTimeEnable == 1
        restInclude.findViewById<SwitchButton>(R.id.switchButton).setOnCheckedChangeListener(this)

        //时段
        val timeInclude = findViewById<View>(R.id.message_include_time)
        timeInclude.findViewById<TextView>(R.id.message_cell_title).text = "选择时段"
        timeInclude.findViewById<TextView>(R.id.message_cell_time).text =
            messageSettings?.restTimeStart + " 至  " + messageSettings?.restTimeEnd
        // The whole row is the tap target, not just the time text.
        timeInclude.setOnClickListener {
            showTimeDialog()
        }
    }

    /**
     * Settings are saved and pushed to the chat settings on every pause, not through a confirm
     * button. Before the fetch returns there is nothing to save.
     */
    override fun onPause() {
        super.onPause()
        val messageSettings = messageSettings ?: return
        // The save callback is empty, so its result is not checked. The chat settings below are
        // applied from the local object without waiting for the save.
        HttpClient.httpClient
            ?.saveMessageSettings(messageSettings) {}
        ChatUtils.setEaseUISettings(messageSettings)
    }

    /**
     * Builds a fresh dialog on each tap. Its initializer sets the wheel adapters, scrolls each
     * wheel to the stored time and wires the confirm button.
     */
    @SuppressLint("SetTextI18n")
    private fun showTimeDialog() {

        bottomDialog = MyBottomDialog(R.layout.dialog_item_time) { dialogView ->
            val startHour = dialogView.findViewById<WheelView>(R.id.start_hour)
            startHour.adapter = ArrayWheelAdapter(hourItems)
            val startMinute = dialogView.findViewById<WheelView>(R.id.start_minute)
            startMinute.adapter = ArrayWheelAdapter(minuteItems)
            val endHour = dialogView.findViewById<WheelView>(R.id.end_hour)
            endHour.adapter = ArrayWheelAdapter(hourItems)
            val endMinute = dialogView.findViewById<WheelView>(R.id.end_minute)
            endMinute.adapter = ArrayWheelAdapter(minuteItems)
            //滑到当前时间
            val sHour = messageSettings?.restTimeStart?.split(":")?.first()
            val eHour = messageSettings?.restTimeEnd?.split(":")?.first()
            val sMinute = messageSettings?.restTimeStart?.split(":")?.get(1)
            val eMinute = messageSettings?.restTimeEnd?.split(":")?.get(1)
            // A wheel moves only when an item equals the stored part exactly. With no match, it
            // stays where the wheel starts.
            hourItems.forEachIndexed { index, value ->
                if (value == sHour) {
                    dialogView.findViewById<WheelView>(R.id.start_hour).currentItem = index
                }
                if (value == eHour) {
                    dialogView.findViewById<WheelView>(R.id.end_hour).currentItem = index
                }
            }
            minuteItems.forEachIndexed { index, value ->
                if (value == sMinute) {
                    dialogView.findViewById<WheelView>(R.id.start_minute).currentItem = index
                }
                if (value == eMinute) {
                    dialogView.findViewById<WheelView>(R.id.end_minute).currentItem = index
                }
            }
            dialogView.findViewById<Button>(R.id.dialog_button_confirm).setOnClickListener {
                // Each wheel's currentItem indexes back into the list it was built from. For
                // example, hour wheel 22 and minute wheel 30 give hourItems[22] + ":" +
                // minuteItems[30]. Start and end are stored as picked, with no ordering between
                // them enforced here.
                messageSettings?.restTimeStart =
                    hourItems[dialogView.findViewById<WheelView>(R.id.start_hour).currentItem] + ":" +
                            minuteItems[dialogView.findViewById<WheelView>(R.id.start_minute).currentItem]
                messageSettings?.restTimeEnd =
                    hourItems[dialogView.findViewById<WheelView>(R.id.end_hour).currentItem] + ":" +
                            minuteItems[dialogView.findViewById<WheelView>(R.id.end_minute).currentItem]
                // Refreshes the row text at once. The new range reaches the server only on the
                // next onPause.
                findViewById<View>(R.id.message_include_time)
                    .findViewById<TextView>(R.id.message_cell_time).text =
                    messageSettings?.restTimeStart + " 至 " + messageSettings?.restTimeEnd
                bottomDialog?.dismiss()
            }
        }
        bottomDialog?.show(supportFragmentManager)
    }

    /**
     * Every row's switch shares the id switchButton, so the switch's parent, the include root,
     * identifies the row. A parent that is not a ConstraintLayout makes the change be ignored.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val buttonId = (buttonView?.parent as? ConstraintLayout)?.id ?: return
        // Each branch compares against the id of the view found for that include. Rows before the
        // square ones store 1 for on and 2 for off.
        when (buttonId) {
            findViewById<View>(R.id.message_include_voice).id -> //声音
                messageSettings?.voice = if (isChecked) 1 else 2
            findViewById<View>(R.id.message_include_vibrate).id -> //震动
                messageSettings?.vibrate = if (isChecked) 1 else 2
            findViewById<View>(R.id.message_include_ringing).id -> //好友申请提醒
                messageSettings?.friendRinging = if (isChecked) 1 else 2
            findViewById<View>(R.id.message_include_call).id -> //允许好友呼叫
                messageSettings?.friendCall = if (isChecked) 1 else 2
            findViewById<View>(R.id.message_include_detail).id -> //通知显示消息详情
                messageSettings?.noticeDetail = if (isChecked) 1 else 2
            findViewById<View>(R.id.message_include_square).id -> { //广场消息提醒
                // Turning square reminders off only disables the two sub switches and keeps their
                // values. Turning them on enables both, checks both and sets both values to 2
                // explicitly, whatever the checked-state changes do to this listener.
                messageSettings?.squareRinging = if (isChecked) 2 else 1
                findViewById<View>(R.id.message_square_voice)
                    .findViewById<SwitchButton>(R.id.switchButton).isEnabled = messageSettings?.squareRinging == 2
                findViewById<View>(R.id.message_square_vibrate)
                    .findViewById<SwitchButton>(R.id.switchButton).isEnabled = messageSettings?.squareRinging == 2
                if (isChecked) {
                    findViewById<View>(R.id.message_square_voice)
                        .findViewById<SwitchButton>(R.id.switchButton).isChecked = true
                    findViewById<View>(R.id.message_square_vibrate)
                        .findViewById<SwitchButton>(R.id.switchButton).isChecked = true
                    messageSettings?.squareVibrate = 2
                    messageSettings?.squareVoice = 2
                }
            }
            findViewById<View>(R.id.message_include_rest).id -> //休息勿扰
                messageSettings?.restTimeEnable = if (isChecked) 1 else 2
            findViewById<View>(R.id.message_square_voice).id -> {   //广场声音
                messageSettings?.squareVoice = if (isChecked) 2 else 1
                // If square voice and vibrate are both off, square reminders are switched off as
                // well. For example, with vibrate already 1, unchecking voice sets squareVoice to
                // 1, so squareRinging becomes 1 and the square switch is unchecked.
                if (messageSettings?.squareVoice == 1 && messageSettings?.squareVibrate == 1) {
                    messageSettings?.squareRinging = 1
                    findViewById<View>(R.id.message_include_square)
                        .findViewById<SwitchButton>(R.id.switchButton).isChecked = false
                }
            }
            // Mirrors the square voice branch: the last of the two sub switches turned off also
            // turns square reminders off.
            findViewById<View>(R.id.message_square_vibrate).id -> {   //广场震动
                messageSettings?.squareVibrate = if (isChecked) 2 else 1
                if (messageSettings?.squareVoice == 1 && messageSettings?.squareVibrate == 1) {
                    messageSettings?.squareRinging = 1
                    findViewById<View>(R.id.message_include_square)
                        .findViewById<SwitchButton>(R.id.switchButton).isChecked = false
                }
            }
        }
    }
}
