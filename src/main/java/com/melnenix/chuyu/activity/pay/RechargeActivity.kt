/*
 * Shows the recharge packages fetched from the server in a list, the user's dog_food balance, and
 * a confirm button that offers two payment entries. Each entry requests payment info for the
 * selected package with channel code 1 or 2 and hands it to PayUtils.pay; that call's completion
 * callback opens a success dialog. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy, so that a RechargeEvent re-fetches the balance.
 */
package com.melnenix.chuyu.activity.pay

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.coorchice.library.SuperTextView
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.activity.MainActivity
import com.melnenix.chuyu.adapter.RechargeListAdapter
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.utils.BottomMenu
import com.melnenix.chuyu.utils.PayUtils
import com.melnenix.chuyu.utils.RechargeEvent
import com.melnenix.chuyu.utils.dialog
import com.melnenix.chuyu.utils.loadAvatar
import com.melnenix.chuyu.utils.showBottomMenu
import com.melnenix.chuyu.utils.startNewActivity
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RechargeActivity : BaseActivity() {
    /**
     * Holds the package list, and its selectedRecharge supplies both the id sent for payment and
     * the amount shown in the success dialog.
     */
    val adapter = RechargeListAdapter()

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge)
        setToolbarTitle("狗粮主页")
        findViewById<View>(R.id.toolbar_layout).setBackgroundResource(R.color.transparent)
        val toolbarLayout = findViewById<View>(R.id.toolbar_layout)
        toolbarLayout.findViewById<SuperTextView>(R.id.toolbar_menu_text).text = "历史记录"
        toolbarLayout.findViewById<SuperTextView>(R.id.toolbar_menu_text).setOnClickListener {
            startNewActivity(RechargeHistoryActivity::class.java)
        }
        setTransparentForWindow(this)
        findViewById<RecyclerView>(R.id.vip_price_recyclerView).adapter = adapter
        HttpClient.httpClient?.getRechargeInfo {
            // toMutableList copies the response into a new mutable list before it is handed to the
            // adapter.
            adapter.setNewData(it.toMutableList())
        }
        HttpClient.httpClient?.getUserInfo {
            val userInfo = it
            // A null dog_food balance is shown as 0.
            findViewById<TextView>(R.id.recharge_text_remain).text = "${userInfo.dog_food ?: 0}"
            // The confirm listener is attached only inside the user-info callback, so each payment
            // path captures this userInfo snapshot for the dialog's avatar.
            findViewById<Button>(R.id.recharge_button_confirm).setOnClickListener {
                supportFragmentManager.showBottomMenu(
                    arrayListOf(
                        BottomMenu("微信支付") {
                            // The first entry sends channel code 1 and the second sends 2, with
                            // the same package id and the same success path.
                            HttpClient.httpClient?.getPayInfo(adapter.selectedRecharge?.id, 1) {
                                PayUtils.pay(this, 1, it) {
                                    showSuccessDialog(userInfo)
                                }
                            }
                        },
                        BottomMenu("支付宝支付") {
                            HttpClient.httpClient?.getPayInfo(adapter.selectedRecharge?.id, 2) {
                                PayUtils.pay(this, 2, it) {
                                    showSuccessDialog(userInfo)
                                }
                            }
                        }
                    )
                )
            }
        }
        // onEvent is the subscriber method, and this registration lasts until onDestroy, where it
        // is removed again.
        EventBus.getDefault().register(this)
    }

    @SuppressLint("SetTextI18n")
    fun showSuccessDialog(userInfo: UserInfo) {
        // text is the selected package's money, or an empty string when nothing is selected, and
        // it fills both places in the message.
        dialog(
            resId = R.layout.dialog_rechrager_success,
            convert = {
                val avatar = it.findViewById<CircleImageView>(R.id.dialog_recharger_avatar)
                avatar.loadAvatar(userInfo)
                val text = "${adapter.selectedRecharge?.money ?: ""}"
                it.findViewById<TextView>(R.id.dialog_recharger_content).text = "恭喜小主充值${text}袋狗粮，经验+${text}"
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * If activities holds [MainActivity, RechargeActivity], the size is 2 and index 0 is the entry
     * checked. With only one entry, the size check keeps the index from reaching -1.
     */
    override fun finish() {
        super.finish()
        // Bring the main screen back when it sits directly below this one
        if (BaseActivity.activities.size - 2 >= 0 && BaseActivity.activities[BaseActivity.activities.size - 2] is MainActivity) {
            startNewActivity(MainActivity::class.java)
        }
    }

    /**
     * With ThreadMode.MAIN, the event is delivered on the main thread. The handler ignores the
     * event's content and fetches the user info again to refresh the balance, falling back to 0
     * when it is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RechargeEvent) {
        HttpClient.httpClient?.getUserInfo {
            findViewById<TextView>(R.id.recharge_text_remain).text = "${it.dog_food ?: 0}"
        }
    }
}
