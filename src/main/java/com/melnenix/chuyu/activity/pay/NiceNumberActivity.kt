/*
 * Lets the user draw a special account number on this page. update() loads the user; if a number
 * is already held it is shown and the button is disabled, otherwise the button opens a dialog of
 * six digit pickers that keep rolling until the server returns a number. The rolling rows share
 * one Timer inside the adapter, and the result replaces the adapter's data so each row stops on
 * its digit. The remaining count and the tip text are fetched on their own, and closing the dialog
 * calls update() again so the page re-reads its state.
 */
package com.melnenix.chuyu.activity.pay

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.ScrollingMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.SparseArray
import android.widget.TextView
import androidx.core.util.set
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.utils.dialog
import com.melnenix.chuyu.utils.loadRichText
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.activity_nice_number.*
import kotlinx.android.synthetic.main.dialog_number_picker.view.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 *      申请靓号页面
 */
class NiceNumberActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nice_number)
        setWhiteStatusBar("申请靓号")

        update()
    }

    fun update() {
        HttpClient.httpClient?.getUserInfo { user ->
            //判断是否已有靓号
            if ((!user.five_num.isNullOrEmpty() && user.five_num != "0")
                || (!user.four_num.isNullOrEmpty() && user.four_num != "0")) {
                // A non-"0", non-empty four_num wins; otherwise five_num is shown. For example,
                // four_num "1234" with five_num "0" shows "1234", and four_num "0" shows five_num.
                textView48.text = if(user.four_num != "0") (if (user.four_num.isNullOrEmpty()) user.five_num else user.four_num) else user.five_num
                button2.text = "已获取"
                button2.isEnabled = false
            } else{
                button2.setOnClickListener {
                    val list = arrayListOf<Int?>()
                    // Six null entries give six picker rows, and null means the digit is not known
                    // yet, which is what starts a row rolling in convert.
                    for(i in 0 until 6) list.add(null)
                    val adapter = object: BaseQuickAdapter<Int?, BaseViewHolder>(R.layout.item_dialog_numberpicker, list) {
                        // Every row schedules on this one Timer. It is cancelled and set to null
                        // once the result arrives, so later binds skip scheduling.
                        var time: Timer? = Timer()
                        // Tasks are keyed by adapter position so that rebinding the same row does
                        // not schedule a second task.
                        var map: SparseArray<TimerTask> = SparseArray()

                        override fun convert(helper: BaseViewHolder, item: Int?) {
                            val numberPicker = helper.itemView as NumberPickerView
                            numberPicker.displayedValues = arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9")
                            numberPicker.minValue = 0
                            numberPicker.maxValue = 9
                            numberPicker.wrapSelectorWheel = true
                            // Returning true consumes every touch, so the user cannot spin the
                            // wheel by hand.
                            numberPicker.setOnTouchListener { v, event -> true }
                            //号码未返回前让每一位滚动
                            if(map[helper.adapterPosition] == null && item == null) {
                                val task = object: TimerTask() {
                                    override fun run() {
                                        // Step one digit every 50 ms on the main thread, wrapping from 9 back to 0.
                                        numberPicker.post { if(numberPicker.value == 9) numberPicker.value = 0 else numberPicker.value++ }
                                    }
                                }
                                map[helper.adapterPosition] = task
                                // The first step runs after 10 ms, then every 50 ms until the
                                // Timer is cancelled.
                                time?.schedule(map[helper.adapterPosition], 10, 50)
                            }
                            // Once real digits are set, the row shows its digit and is disabled.
                            if(item != null) {
                                numberPicker.value = item
                                numberPicker.isEnabled = false
                            }
                        }
                    }
                    // This is assigned only when the dialog layout is bound in convert, so it is
                    // null until then and written with a safe call.
                    var textView: TextView? = null
                    val startTime = System.currentTimeMillis()
                    // Closing the dialog either way stops the rolling and reloads the page.
                    dialog(negative = { adapter.time?.cancel(); update() }, convert = {
                        it.recyclerView.adapter = adapter
                        it.recyclerView.setOnTouchListener { v, event -> true}
                        it.recyclerView.clearFocus()
                        textView = it.dialog_item_number
                    }, resId = R.layout.dialog_number_picker, positive = { adapter.time?.cancel(); update() })
                    HttpClient.httpClient?.getNiceNumber { numstr ->
                        GlobalScope.launch {
                            //至少滚动2秒再显示结果
                            val time = 2000 - (System.currentTimeMillis() - startTime)
                            // If the reply comes after 500 ms, this waits 1500 ms more. If it
                            // comes after 2500 ms, time is negative and the result shows at once.
                            if (time > 0) delay(time)
                            runOnUiThread {
                                val data = arrayListOf<Int?>()
                                var num = numstr
                                // Zeros are added on the left up to six characters, so "4321"
                                // becomes "004321". A longer string is not cut, and each of its
                                // characters becomes a row.
                                while (num.length < 6) num = "0$num"
                                for (a in num) {
                                    data.add(a.toString().toInt())
                                }
                                // Cancelling and nulling the Timer before the new data stops the
                                // rolling posts and keeps rebinds from scheduling more.
                                adapter.time?.cancel()
                                adapter.time = null
                                adapter.setNewData(data)
                                // The dialog shows the string as returned, without the zero
                                // padding.
                                textView?.text = numstr
                            }
                        }
                    }
                }
            }
            //显示剩余次数
            HttpClient.httpClient?.getUserVipStatus {
                HttpClient.httpClient?.getNiceNumberCount {
                    // A member_status of "2" gives 4, anything else gives 5. The span from 2 to 3
                    // colours that one digit after "当前".
                    val text = SpannableStringBuilder("当前${ if(it["member_status"] == "2") 4 else 5 }位数靓号还剩余")
                    text.setSpan(ForegroundColorSpan(Color.parseColor("#FF5687")), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val remaining = SpannableStringBuilder("${it["num"]}个")
                    // The span ends one short of the length, so the trailing "个" stays uncoloured.
                    // For "3个" the span covers only "3".
                    remaining.setSpan(ForegroundColorSpan(Color.parseColor("#FF5687")), 0, remaining.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    text.append(remaining)
                    textView47.text = text
                }
            }
            //更新靓号说明
            HttpClient.httpClient?.getTipNiceNumber(2) {
                text_tip.loadRichText(it)
                // A scrolling movement method lets long tip text scroll inside the TextView.
                text_tip.movementMethod = ScrollingMovementMethod.getInstance()
            }
        }
    }
}
