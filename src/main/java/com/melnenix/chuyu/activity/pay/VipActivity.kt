/*
 * Shows the membership purchase screen: a list of privileges whose header holds the user's status
 * and a price list for the VIP or SVIP tier. onCreate builds the header once and wires the toolbar
 * help link. onResume fetches the user's membership status each time the screen comes back, and
 * fills the header from it. It then calls changeVipType, which rebuilds the price list, the
 * privilege list and the buy button for the chosen tier. Every network call is asynchronous, and
 * its callback writes into the shared header view.
 */
package com.melnenix.chuyu.activity.pay

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.coorchice.library.SuperTextView
import com.deadline.statebutton.StateButton
import com.cydaria.http.ToastUtils
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.activity.MainActivity
import com.melnenix.chuyu.activity.RichActivity
import com.melnenix.chuyu.activity.theme.PersonalityThemeActivity
import com.melnenix.chuyu.adapter.VipPriceAdapter
import com.melnenix.chuyu.adapter.VipPrivilegeAdapter
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.RichInfo
import com.melnenix.chuyu.utils.BottomMenu
import com.melnenix.chuyu.utils.LevelViewManager
import com.melnenix.chuyu.utils.PayUtils
import com.melnenix.chuyu.utils.showBottomMenu
import com.melnenix.chuyu.utils.loadAvatar
import com.melnenix.chuyu.utils.startNewActivity

import de.hdodenhof.circleimageview.CircleImageView

/**
 * Description: 购买会员
 */

class VipActivity : BaseActivity() {

    /** 头部 */
    var header: View? = null

    /** 会员特权 */
    private val privilegeAdapter = VipPrivilegeAdapter()

    /**
     * The header must be inflated and attached before onResume runs, because onResume and
     * changeVipType find all their views inside `header` and skip their work while it is null.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.melnenix.chuyu.R.layout.activity_vip)

        setWhiteStatusBar("开通会员")

        // The header is inflated with no parent, so it takes no layout params from a container
        // until the adapter places it.
        header = LayoutInflater.from(this).inflate(com.melnenix.chuyu.R.layout.header_vip, null, true)
        // The header scrolls as the first row of the privilege list rather than sitting above it.
        privilegeAdapter.addHeaderView(header!!)
        findViewById<RecyclerView>(com.melnenix.chuyu.R.id.recyclerView).adapter = privilegeAdapter

        // The "说明" menu label and its click handler appear only once the tip has arrived, so the
        // help link stays inactive until then.
        HttpClient.httpClient?.getMemberTip { tip ->

            val toolbarLayout = findViewById<View>(com.melnenix.chuyu.R.id.toolbar_layout)
            toolbarLayout.findViewById<SuperTextView>(com.melnenix.chuyu.R.id.toolbar_menu_text).text = "说明"
            toolbarLayout.findViewById<SuperTextView>(com.melnenix.chuyu.R.id.toolbar_menu_text).setOnClickListener {
                // The fetched tip text goes straight to RichActivity as its content, with "会员说明"
                // as its title.
                val info = RichInfo(tip, "会员说明")
                RichActivity.startRichActivity(this, info)
            }
        }
    }

    /**
     * The status is fetched on every resume, so the header refreshes after returning from a
     * purchase or a sub-screen.
     */
    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()

        HttpClient.httpClient?.getUserVipStatus { info ->

            header?.also { header ->

                val type = intent.getIntExtra("type", if (info.member == 0) 1 else info.member)
                val vipViewStatus = header.findViewById<View>(com.melnenix.chuyu.R.id.vip_view_status)
                // The tier shown comes from the "type" intent extra if it is present. Otherwise it
                // is 1 for a non-member and the member level for a member: member 0 shows 1, and
                // member 2 shows 2. Because this runs on every resume, a tier the user picked with
                // the toggle is reset here.
                changeVipType(vipViewStatus, type, info.member)

                val image = header.findViewById<CircleImageView>(com.melnenix.chuyu.R.id.home_image_avatar)
                image.loadAvatar(info)
                val textName = header.findViewById<TextView>(com.melnenix.chuyu.R.id.user_text_name)
                textName.text = info.getNick_name() ?: ""

                //动态爱值等级处理
                val level = userInfo?.level ?: 0
                // The love level comes from `userInfo`, not from the fetched status, and is 0 when
                // that is absent.
                val textLevel = header.findViewById<TextView>(com.melnenix.chuyu.R.id.vip_text_level)
                LevelViewManager.setLevelView(level, textLevel)

                // Any positive `member` value counts as a member; 0 takes the non-member branch.
                if (info.member > 0) {

                    //靓号和主题
                    header.findViewById<View>(com.melnenix.chuyu.R.id.vip_view_number).setOnClickListener { //靓号
                        startNewActivity(NiceNumberActivity::class.java)
                    }
                    header.findViewById<View>(com.melnenix.chuyu.R.id.vip_view_theme).setOnClickListener { //主题
                        startNewActivity(PersonalityThemeActivity::class.java)
                    }

                    //会员信息
                    val layoutVip = header.findViewById<ConstraintLayout>(com.melnenix.chuyu.R.id.vip_layout_vip)
                    layoutVip.visibility = View.VISIBLE
                    val layoutNormal = header.findViewById<TextView>(com.melnenix.chuyu.R.id.vip_layout_normal)
                    layoutNormal.visibility = View.INVISIBLE

                    val progressBar = header.findViewById<ProgressBar>(com.melnenix.chuyu.R.id.progressBar)
                    // A missing `vip_sum` gives a max of 1, so the bar never gets a zero max; a
                    // missing `vip_value` gives progress 0.
                    progressBar.max = info.vip_sum ?: 1
                    val vipValue = info.vip_value ?: 0
                    progressBar.progress = vipValue
                    val textProgress = header.findViewById<TextView>(com.melnenix.chuyu.R.id.progressBar_text)
                    textProgress.text = "${info.vip_value}/" + (info.vip_sum ?: 0)

                    header.findViewById<TextView>(com.melnenix.chuyu.R.id.vip_text_date).text =
                        "有效期至" + (info.expire_time ?: "")
                    header.findViewById<TextView>(com.melnenix.chuyu.R.id.vip_text_step).text =
                        info.update_day ?: ""
                    //会员升级
                    header.findViewById<TextView>(com.melnenix.chuyu.R.id.vip_text_step).setOnClickListener {
                        startNewActivity(VipLevelActivity::class.java)
                    }
                    header.findViewById<TextView>(com.melnenix.chuyu.R.id.vip_text_arrow).setOnClickListener {
                        startNewActivity(VipLevelActivity::class.java)
                    }
                    //自动续费
                    val textAuto = header.findViewById<TextView>(com.melnenix.chuyu.R.id.vip_text_auto)
                    textAuto.visibility = View.INVISIBLE
                    // The auto-renew entry is hidden but still has a click listener, so the
                    // listener has no effect while it is hidden.
                    header.findViewById<TextView>(com.melnenix.chuyu.R.id.vip_text_auto).setOnClickListener {
                        startNewActivity(AutoRenewActivity::class.java)
                    }

                    // `member_status` is copied from `member` before setVipLevel, which receives
                    // the whole info object.
                    info.member_status = info.member
                    val imageLevel = header.findViewById<ImageView>(com.melnenix.chuyu.R.id.vip_text_vip_level)
                    LevelViewManager.setVipLevel(info, imageLevel)

                    // The title becomes "我的SVIP" for member values above 1, and "我的VIP" for 1.
                    setWhiteStatusBar("我的" + if (info.member > 1) "SVIP" else "VIP")
                } else {

                    //UI
                    val layoutNormal = header.findViewById<TextView>(com.melnenix.chuyu.R.id.vip_layout_normal)
                    // Only the normal layout is changed here; the VIP layout keeps whatever
                    // visibility the header layout gives it.
                    layoutNormal.visibility = View.VISIBLE

                    //靓号和主题
                    header.findViewById<View>(com.melnenix.chuyu.R.id.vip_view_number).setOnClickListener { //靓号
                        ToastUtils.toast("您还不是会员，暂时无法使用该功能！")
                    }
                    header.findViewById<View>(com.melnenix.chuyu.R.id.vip_view_theme).setOnClickListener { //主题
                        ToastUtils.toast("您还不是会员，暂时无法使用该功能！")
                    }
                }
            }

        }
    }


    /*改变会员类型*/
    fun changeVipType(view: View, type: Int, memberStatus: Int) {

        // A new price adapter is built on every call, so any earlier price selection is dropped
        // when the tier changes.
        val adapter: VipPriceAdapter

        // Tier 1 uses the plain price row, and any other tier uses the yellow one.
        val layout = if (type == 1) com.melnenix.chuyu.R.layout.item_vip_price else com.melnenix.chuyu.R.layout.item_vip_price_yellow
        adapter = VipPriceAdapter(layout) { info ->
            header?.findViewById<TextView>(com.melnenix.chuyu.R.id.textView44)?.text = info.write ?: ""
            header?.findViewById<TextView>(com.melnenix.chuyu.R.id.textView44)?.visibility = View.VISIBLE
        }

        //设置背景
        val bg = if (type == 2) com.melnenix.chuyu.R.drawable.img_mine_vip else com.melnenix.chuyu.R.drawable.img_mine_svip
        // Tier 2 gets `img_mine_vip`, and every other tier gets `img_mine_svip`.
        view.setBackgroundResource(bg)

        //设置button名
        header?.findViewById<StateButton>(com.melnenix.chuyu.R.id.vip_button_buy)?.text =
            if (memberStatus == type) "立即续费" else "立即支付"

        // The toggle handlers call this method again with a fixed tier but keep the original
        // `memberStatus`, so the renew or pay choice still compares against the user's real level.
        header?.also { header ->

            //设置价格列表
            header.findViewById<RecyclerView>(com.melnenix.chuyu.R.id.vip_price_recycler).adapter = adapter
            //会员切换
            header.findViewById<View>(com.melnenix.chuyu.R.id.vip_view_status_vip).setOnClickListener { //VIP
                val viewStatus = header.findViewById<View>(com.melnenix.chuyu.R.id.vip_view_status)
                changeVipType(viewStatus, 1, memberStatus)
            }
            header.findViewById<View>(com.melnenix.chuyu.R.id.vip_view_status_svip).setOnClickListener { //SVIP
                val viewStatus = header.findViewById<View>(com.melnenix.chuyu.R.id.vip_view_status)
                changeVipType(viewStatus, 2, memberStatus)
            }
        }

        //VIP特权列表
        HttpClient.httpClient?.getVipPrivilegeList(type) { list ->
            privilegeAdapter.setList(list)
        }

        //会员价目列表
        HttpClient.httpClient?.getVipPriceList(type) { array ->
            adapter.setNewData(array.toMutableList())
        }

        header?.findViewById<StateButton>(com.melnenix.chuyu.R.id.vip_button_buy)?.setOnClickListener {

            // The price is read when the button is clicked, not when the method runs. If nothing
            // is selected, `price?.id` passes null to buyVip.
            val price = adapter.selectedVipPrice

            supportFragmentManager.showBottomMenu(
                listOf(
                    BottomMenu("微信支付") {
                        // Channel 1 is WeChat and 2 is Alipay. The same number goes to buyVip and
                        // to PayUtils.pay, and the order response from buyVip is handed on to
                        // PayUtils.pay.
                        HttpClient.httpClient?.buyVip(type, price?.id, 1) { PayUtils.pay(this, 1, it) {} }
                    },

                    BottomMenu("支付宝支付") {
                        HttpClient.httpClient?.buyVip(type, price?.id, 2) { PayUtils.pay(this, 2, it) {} }
                    })
            )
        }
    }


    /**
     * Leaving this screen by any call to finish always opens MainActivity afterwards.
     */
    override fun finish() {
        super.finish()
        startNewActivity(MainActivity::class.java)
    }
}
