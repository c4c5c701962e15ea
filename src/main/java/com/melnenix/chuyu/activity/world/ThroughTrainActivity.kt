/*
 * Lets the user buy or extend a ranking pass for themselves or for a chosen friend, paying in the
 * app's in-app currency. Each side's pass details are loaded into a Ticket, and the Ticket is
 * shown in an editable layout of price and days. A shared callback then rereads those fields into
 * the same Ticket on every edit, recomputes the amount due and refreshes the matching pay button.
 * pay() sends that Ticket's price and days after a confirmation dialog and a password dialog. The
 * activity then closes, and closing always posts a refresh event for WorldFragment.
 */
package com.melnenix.chuyu.activity.world

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.deadline.statebutton.StateButton
import com.cydaria.http.ToastUtils
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.activity.RichActivity
import com.melnenix.chuyu.activity.user.ChooseUserActivity
import com.melnenix.chuyu.adapter.BannerImageLoader
import com.melnenix.chuyu.fragment.WorldFragment
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.Shuffling
import com.melnenix.chuyu.model.Ticket
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.utils.Preference
import com.melnenix.chuyu.utils.RefreshFragmentEvent
import com.melnenix.chuyu.utils.dialog
import com.melnenix.chuyu.utils.getAny
import com.melnenix.chuyu.utils.loadAvatar
import com.melnenix.chuyu.utils.showPayPasswordDialog
import com.youth.banner.Banner
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus

@SuppressLint("SetTextI18n")
class ThroughTrainActivity : BaseActivity() {

    /**
     * Replaced by the server result in getUserTicket; after that, onChangePrice overwrites its
     * price, sumdays and subtract in place on every edit of the own-pass layout.
     */
    private var selfTicket = Ticket()

    /**
     * Same role as selfTicket for the friend layout; it only holds server data once a friend has
     * been picked and their details have loaded.
     */
    private var friendTicket = Ticket()

    /**
     * Null until ChooseUserActivity returns a user, and set back to null if it returns without
     * one.
     */
    private var friend: UserInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_through_train)
        setWhiteStatusBar("交友直通车")

        //动态设置轮播图
        val banner = findViewById<Banner<Shuffling, BannerImageLoader>>(R.id.home_banner)
        updateBanner(banner)

        findViewById<View>(R.id.train_choose_user).setOnClickListener {
            // onActivityResult checks only resultCode, so this request code is never compared.
            startActivityForResult(Intent(this, ChooseUserActivity::class.java), 10000)
        }

        //获取用户车票信息
        getUserTicket()
        findViewById<View>(R.id.share_button_confirm).setOnClickListener {
            // If there is no logged-in user or no user_id, the click does nothing.
            pay(userInfo?.user_id ?: return@setOnClickListener, selfTicket)
        }

        findViewById<View>(R.id.share_button_start).setOnClickListener {

            val friendId = friend?.user_id
            // Covers both the case where no friend is chosen and a friend with an empty id.
            if (friendId.isNullOrEmpty()) {
                ToastUtils.toast("请选择好友")
                return@setOnClickListener
            }

            pay(friendId, friendTicket)
        }

    }

    /**
     * The minimum check uses the per-day price that onChangePrice last read from the field, not
     * the total. The amount in the dialog comes from getTotalPrice, which also stores it in
     * ticket.subtract. Each request is nested inside the previous one's callback, so each runs
     * only if the step before it succeeds.
     */
    fun pay(userId: String, ticket: Ticket) {
        if (ticket.price < 10) {
            dialog("小主您好！至少买10袋狗粮，请加价哦！", positiveText = "知道了") {}
            return
        }

        dialog("确定支付${getTotalPrice(ticket)}袋狗粮?", negative = {}) {
            HttpClient.httpClient?.checkPayConfirm {
                supportFragmentManager.showPayPasswordDialog {
                    // The request body is a JSON array holding a single object built from the
                    // ticket's current field values.
                    val list = ArrayList<HashMap<String, String>>()
                    list.add(HashMap<String, String>().apply {
                        put("user_id", userId)
                        put("price", ticket.price.toString())
                        put("days", ticket.sumdays.toString())
                    })
                    // The value the password dialog passes back goes along with the order; success
                    // finishes the activity, which also triggers the refresh event.
                    HttpClient.httpClient?.buyTicket(Preference.gson.toJson(list), it) {
                        finish()
                    }
                }
            }
        }
    }

    private fun getUserTicket() {
        HttpClient.httpClient?.getTicketDetail(userInfo?.user_id) {
            selfTicket = it
            findViewById<TextView>(R.id.train_text_top).text = "第" + it.me_num + "名"
            findViewById<TextView>(R.id.train_text_date).text = "您当前车票到期时间: ${it.endtime}\n您可以直接加价提升排名或延长时间"
            findViewById<View>(R.id.train_layout_my).run {
                // A price of 0 is shown as 10, so the field starts at the minimum that pay()
                // accepts.
                findViewById<EditText>(R.id.item_train_price).setText((if (it.price == 0) 10 else it.price).toString())
                findViewById<EditText>(R.id.train_text_days).setText(it.surplusDays.toString())
                findViewById<TextView>(R.id.item_train_total).text = "${it.sum}袋狗粮"
                findViewById<TextView>(R.id.item_train_top).text = "第" + it.me_num + "名"
            }

            findViewById<TextView>(R.id.train_text_price).text = "${it.surplus}袋狗粮"
            findViewById<TextView>(R.id.train_text_real_price).text = "${it.subtract}袋狗粮"

            val layout = findViewById<View>(R.id.train_layout_my)
            val button = findViewById<StateButton>(R.id.share_button_confirm)

            // This runs after the fields are filled, so the first callback reads the server
            // values; the watchers are added only afterwards, so the setText calls above do not
            // fire them.
            changeConfirmButton(layout, it, button)
        }
    }

    /**
     * Writes the parsed field values into ticket and returns the amount due. Unparseable price
     * text keeps the previous price, but unparseable days text falls back to surplusDays, not to
     * the previous sumdays. Each call also starts an asynchronous rank prediction, whose result
     * overwrites the rank label whenever it arrives.
     */
    private fun onChangePrice(layout: View, ticket: Ticket): Int {
        layout.run {
            ticket.price = findViewById<EditText>(R.id.item_train_price).text.toString().toIntOrNull() ?: ticket.price
            ticket.sumdays = findViewById<EditText>(R.id.train_text_days).text.toString().toIntOrNull()
                    ?: ticket.surplusDays
            // This shows the gross amount before the remaining credit is subtracted, e.g. price 20
            // × 3 days shows 60.
            findViewById<TextView>(R.id.item_train_total).text = "${ticket.price * ticket.sumdays}袋狗粮"
            HttpClient.httpClient?.getPredictRank(ticket.sumdays, ticket.price) {
                findViewById<TextView>(R.id.item_train_top).text = "第" + it + "名"
            }
        }
        return getTotalPrice(ticket)
    }

    private fun changeConfirmButton(layout: View, ticket: Ticket, button: StateButton) {
        val callback = {
            val total = onChangePrice(layout, ticket)

            button.isEnabled = total > 0
            button.text = "支付${if (total > 0) total else 0}袋狗粮"

            if (layout == findViewById<View>(R.id.train_layout_my)) {
                findViewById<TextView>(R.id.train_text_real_price).text = "${ticket.subtract}袋狗粮"
            }
        }

        // Runs once at once so the button and total match the freshly loaded values before any
        // typing.
        callback()

        // Both fields react in afterTextChanged, so every keystroke recomputes the total and sends
        // a rank request.
        layout.findViewById<EditText>(R.id.item_train_price).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                callback()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
        layout.findViewById<EditText>(R.id.train_text_days).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                callback()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
    }

    /**
     * The amount due is gross minus the remaining credit, floored at 0. For example, 20 × 3 − 25 =
     * 35, while 20 × 3 − 70 gives 0. The result is stored in ticket.subtract as a side effect.
     */
    private fun getTotalPrice(ticket: Ticket): Int {
        val price = ticket.price * ticket.sumdays - ticket.surplus
        ticket.subtract = if (price > 0) price else 0
        return ticket.subtract
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val friend = data?.getAny(UserInfo::class.java)
            this.friend = friend
            // No user returned, so the whole friend section and its pay button are hidden.
            if (friend == null) {
                findViewById<View>(R.id.home_image_avatar).visibility = View.GONE
                findViewById<View>(R.id.train_text_friend).visibility = View.GONE
                findViewById<View>(R.id.train_layout_friend).visibility = View.GONE
                findViewById<StateButton>(R.id.share_button_start).visibility = View.GONE
            } else {
                findViewById<View>(R.id.home_image_avatar).visibility = View.VISIBLE
                findViewById<View>(R.id.train_text_friend).visibility = View.VISIBLE
                findViewById<View>(R.id.train_layout_friend).visibility = View.VISIBLE
                findViewById<StateButton>(R.id.share_button_start).visibility = View.VISIBLE

                // The section is already visible, but the avatar load and the details request are
                // skipped if the activity is gone.
                if (isDestroyed) return
                findViewById<CircleImageView>(R.id.home_image_avatar).loadAvatar(friend)
                findViewById<TextView>(R.id.train_text_friend).text = friend.nickName

                val layout = findViewById<View>(R.id.train_layout_friend)
                HttpClient.httpClient?.getTicketDetail(friend.user_id) {
                    friendTicket = it
                    layout.run {
                        findViewById<EditText>(R.id.item_train_price).setText((if (it.price == 0) 10 else it.price).toString())
                        findViewById<EditText>(R.id.train_text_days).setText(it.surplusDays.toString())
                        findViewById<TextView>(R.id.item_train_total).text = "${it.sum}袋狗粮"
                        findViewById<TextView>(R.id.item_train_top).text = "第" + it.me_num + "名"
                    }

                    // This wires the friend layout's fields to the start button, the same way the
                    // own layout drives the confirm button.
                    changeConfirmButton(layout, it, findViewById(R.id.share_button_start))
                }
            }
        }
    }

    override fun finish() {
        // Posted on every finish, whether by a successful purchase or any other path, so
        // WorldFragment reloads.
        EventBus.getDefault().post(RefreshFragmentEvent(WorldFragment::class))
        super.finish()
    }

    private fun updateBanner(banner: Banner<Shuffling, BannerImageLoader>) {
        HttpClient.httpClient?.getTrainBanner { list ->

            banner.setAdapter(BannerImageLoader(list))
            banner.setOnBannerListener { _, position ->
                val shuffling = list[position]
                startActivity(Intent(this, RichActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    putExtra("title", shuffling?.title)
                    putExtra("content", shuffling?.src)
                })
            }
            banner.start()
        }
    }
}
