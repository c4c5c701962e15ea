/*
 * Runs the real-person verification screen. Each time it resumes, it asks the server for the
 * user's verification status and sets the image and the start button from it. It also loads
 * article titles into the list, and each entry opens RichActivity. The same response gives the
 * dog-food cost that is shown in the confirmation dialog. Confirming calls verify().
 */
package com.melnenix.chuyu.activity.user

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.security.rp.RPSDK
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.activity.RichActivity
import com.melnenix.chuyu.activity.pay.RechargeActivity
import com.melnenix.chuyu.activity.settings.AccountSecurityActivity
import com.melnenix.chuyu.adapter.SettingsMenuAdapter
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.utils.dialog
import com.melnenix.chuyu.utils.showPayPasswordDialog
import com.melnenix.chuyu.utils.startNewActivity
import com.melnenix.chuyu.widget.MyDialogFragment

class IdentifyActivity : BaseActivity() {
    /**
     * Assigned only inside the getArtTitle callback, so it is null until that response arrives and
     * is rebuilt on every resume.
     */
    private var centerDialog: MyDialogFragment? = null
    val adapter = SettingsMenuAdapter(mutableListOf())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_identify)
        setToolbarTitle("实人认证")
    }

    override fun onResume() {
        super.onResume()
        HttpClient.httpClient?.getUserAuthenticated {//1已实人认证，其余为未认证
            if (it == "1") {
                findViewById<ImageView>(R.id.id_image_id).setImageResource(R.drawable.ic_id_authentication)
                findViewById<Button>(R.id.id_button_start).text = "已认证"
                findViewById<Button>(R.id.id_button_start).isEnabled = false
            } else {
                findViewById<ImageView>(R.id.id_image_id).setImageResource(R.drawable.ic_id_uncertified)
                findViewById<Button>(R.id.id_button_start).text = "开始认证"
                findViewById<Button>(R.id.id_button_start).setOnClickListener {
                    // If the article response has not arrived yet, centerDialog is still null and
                    // tapping does nothing.
                    centerDialog?.show(supportFragmentManager)
                }
            }
        }
        findViewById<RecyclerView>(R.id.vip_price_recyclerView).adapter = adapter
        HttpClient.httpClient?.getArtTitle {
            // The list is rebuilt from scratch on every callback and handed to setNewData, so
            // repeated resumes start from a fresh list each time.
            val list = mutableListOf<SettingsMenuAdapter.SettingsMenu>()
            it.art_list.forEach { bean ->
                val menu = SettingsMenuAdapter.SettingsMenu(bean.title, Intent(this, RichActivity::class.java))
                list.add(menu)
                // The entry is added before its details arrive, so tapping it before this callback
                // returns opens RichActivity without title or content extras.
                HttpClient.httpClient?.getAuthArtInfo(bean.art_id) { info ->
                    menu.intent?.putExtra("title", info.title)
                    menu.intent?.putExtra("content", info.content)
                }
            }
            val text = "实人认证需要花费${it.dog_food}袋狗粮，会在申请认证后扣除，是否要继续？"
            centerDialog = MyDialogFragment(text, cancelCallback = {}, confirmCallback = {
                verify()
            })
            adapter.setNewData(list)
        }
    }

    fun verify() {
        // The success path shows the pay password dialog, then fetches a token, then starts RPSDK,
        // and finally calls updateOCResult when RPSDK returns. The second lambda handles failure,
        // and its message decides where the user is sent.
        HttpClient.httpClient?.continueAuth({ result ->
            supportFragmentManager.showPayPasswordDialog { _ ->
                HttpClient.httpClient?.getArtToken { token ->
                    RPSDK.start(token, this) { _, _ ->
                        HttpClient.httpClient?.updateOCResult()
                    }
                }
            }
        }) {
            //错误信息含“密码”时前往账户安全，否则提示狗粮不足是否前往充值
            if (it?.msg.toString().contains("密码")) {
                startNewActivity(AccountSecurityActivity::class.java)
            } else {
                dialog("狗粮不足是否前往充值?", negative = {}, positive = {
                    startNewActivity(RechargeActivity::class.java)
                })
            }
        }
    }
}
