/*
 * Shows a screen for buying and spending recommendation cards. It loads the remaining card count,
 * a tip text and a price list from the server, and lets the user pay for a chosen price after a
 * confirm dialog and a pay password. The confirm button's behaviour is picked once from intent
 * extras: return a cancel result, spend a card on a given note, or return a use result to the
 * caller. The shared RecommendAnimationManager plays an animation whose isShow flag is set on by
 * onResume and off by onPause.
 */
package com.melnenix.chuyu.activity.pay

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.coorchice.library.SuperTextView
import com.cydaria.http.ToastUtils
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.adapter.VipPriceAdapter
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.RecommendMessage
import com.melnenix.chuyu.utils.REQUEST_CODE_RECOMMEND
import com.melnenix.chuyu.utils.RecommendAnimationManager
import com.melnenix.chuyu.utils.dialog
import com.melnenix.chuyu.utils.showPayPasswordDialog
import com.melnenix.chuyu.utils.startNewActivity
import kotlinx.android.synthetic.main.activity_recommend_pay.*

@SuppressLint("SetTextI18n")
class RecommendPayActivity : BaseActivity() {

    // Zero means no note, so the use branch returns a result instead of calling recommendNote.
    private var noteId = 0
    var nickname: String? = null
    var useRecommend = false
    private val priceAdapter = VipPriceAdapter(R.layout.item_vip_price_yellow, "袋")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_pay)
        setWhiteStatusBar("广场推荐")
        toolbar_layout.findViewById<SuperTextView>(R.id.toolbar_menu_text).run {
            text = "消费记录"
            setOnClickListener { startNewActivity(RecommendHistoryActivity::class.java) }
        }
        recyclerView.adapter = priceAdapter
        recommend_button_pay.setOnClickListener {
            // The selected entry is read when the button is tapped, and its id is sent only after
            // the password is entered.
            val data = priceAdapter.selectedVipPrice
            dialog("确定支付${data?.current_price}袋狗粮?", negative = {}) {
                // The chain runs in order: confirm dialog, checkPayConfirm, password dialog,
                // buyRecommend, then update() to refresh the card count.
                HttpClient.httpClient?.checkPayConfirm {
                    supportFragmentManager.showPayPasswordDialog { pwd ->
                        HttpClient.httpClient?.buyRecommend(pwd, data?.id) {
                            ToastUtils.toast("支付成功")
                            update()
                        }
                    }
                }
            }
        }
        // The extras must be read before setConfirmButtonClickListener(), which picks its branch
        // from useRecommend and noteId.
        noteId = intent.getIntExtra("noteId", 0)
        useRecommend = intent.getBooleanExtra("useRecommend", false)
        nickname = intent.getStringExtra("nickname")
        setConfirmButtonClickListener()
        recommend_button_preview.setOnClickListener {
            // The range 0..10 is inclusive, so 11 messages are added, each carrying the current
            // user's nickname and avatar and the time in seconds.
            for (i in 0..10) {
                RecommendAnimationManager.recommendMessageList.add(
                    RecommendMessage(
                        null,
                        userInfo?.getNick_name(),
                        userInfo?.avatar_url,
                        null,
                        null,
                        null,
                        null,
                        null,
                        (System.currentTimeMillis() / 1000).toInt()
                    )
                )
            }
            // The flag is set before the call, as in onResume.
            RecommendAnimationManager.isShow = true
            RecommendAnimationManager.showRecommendAnimation(
                recommend_layout_animation,
                userInfo
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so counts and prices are reloaded each time the screen comes back
        // to the front.
        update()
        RecommendAnimationManager.isShow = true
        RecommendAnimationManager.isShowingRecommendLayout = false
        RecommendAnimationManager.showRecommendAnimation(
            recommend_layout_animation,
            userInfo
        )
    }

    fun update() {
        HttpClient.httpClient
            ?.getRecommendCount {
                recommend_text_count.text = "共剩余${it}张"
                // Cancelling a recommendation in use needs no card, so "取消推荐" stays enabled.
                recommend_button_confirm.isEnabled = it > 0 || useRecommend
            }
        HttpClient.httpClient
            ?.getRecommendText {
                tip.text = it
            }

        HttpClient.httpClient
            ?.getRecommendPriceList {
                // The whole list is replaced, so the selection applies only to the newly loaded
                // data.
                priceAdapter.setNewData(it.toMutableList())
            }
    }

    override fun onPause() {
        super.onPause()
        // Clearing the flag stops the shared animation while the screen is hidden.
        RecommendAnimationManager.isShow = false
    }

    // The branch is fixed here. The handlers change useRecommend but do not rebind the listener,
    // because both result paths finish the activity.
    private fun setConfirmButtonClickListener() {
        if (useRecommend) {
            recommend_button_confirm.text = "取消推荐"
            recommend_button_confirm.setOnClickListener {
                useRecommend = false
                val intent = Intent().apply {
                    putExtra("useRecommend", useRecommend)
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        } else {
            recommend_button_confirm.text = "使用推荐"
            recommend_button_confirm.setOnClickListener {
                // For example, with noteId 5 the user confirms, recommendNote(5) runs, and the
                // server's msg or a default text is shown as a toast. The screen stays open and
                // update() lowers the count. With noteId 0, true is returned to the caller.
                if (noteId > 0) {
                    dialog("确定给${nickname ?: "该用户"}使用推荐卡?", negative = {}) {
                        HttpClient.httpClient?.recommendNote(noteId) {
                            ToastUtils.toast(it.msg?.toString() ?: "推荐卡使用成功")
                            update()
                        }
                    }
                } else {
                    useRecommend = true
                    val intent = Intent().apply {
                        putExtra("useRecommend", useRecommend)
                    }
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    companion object {

        /**
         * With the defaults, noteId is 0 and useRecommend is false, so the confirm button takes
         * the branch that returns a result.
         */
        fun startRecommendPayActivity(
            context: Context,
            noteId: Int = 0,
            nickname: String? = null,
            useRecommend: Boolean = false
        ) {
            context.startNewActivity(RecommendPayActivity::class.java) {
                it.apply {
                    putExtra("useRecommend", useRecommend)
                    putExtra("noteId", noteId)
                    putExtra("nickname", nickname)
                }
            }
        }

        /**
         * The caller gets REQUEST_CODE_RECOMMEND and the "useRecommend" extra. No nickname is
         * passed, so the dialog falls back to its default name text.
         */
        fun startRecommendPayActivityForResult(
            context: Activity,
            isRecommend: Boolean,
            noteId: Int = 0
        ) {
            val intent = Intent(context, RecommendPayActivity::class.java).apply {
                putExtra("useRecommend", isRecommend)
                putExtra("noteId", noteId)
            }
            context.startActivityForResult(intent, REQUEST_CODE_RECOMMEND)
        }
    }

}
