/*
 * Settings screen with three actions: clearing Glide image caches, clearing all chat
 * conversations, and opening the per-contact history cleaner. Both clearing actions go through
 * showDialog, which runs the action only from the dialog's confirm callback, so nothing is cleared
 * until the user confirms.
 */
package com.melnenix.chuyu.activity.settings

import android.os.Bundle
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.cydaria.http.ToastUtils
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.chat.ChatUtils
import com.melnenix.chuyu.utils.startNewActivity
import com.melnenix.chuyu.widget.MyDialogFragment
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 清除缓存
 */
class ClearCacheActivity : BaseActivity() {
    /**
     * Holds the latest dialog so that a new one can dismiss it first, which keeps at most one
     * confirmation dialog from this screen open.
     */
    private var centerDialog: MyDialogFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clear_cache)
        setToolbarTitle("清除缓存")
        setWhiteStatusBar()

        //清空图片缓存
        findViewById<TextView>(R.id.clear_text_cache).run {
            setOnClickListener {
                showDialog("确定清空缓存数据嘛？这个骚操作不会 清空聊天记录哟~") {
                    runOnUiThread {
                        activities.forEach { activity ->
                            Glide.get(activity).clearMemory()
                            // Glide clears memory on the main thread but needs disk clearing off
                            // it, so the disk step runs in a coroutine, and the toast below can
                            // appear before it finishes.
                            GlobalScope.launch {
                                Glide.get(activity).clearDiskCache()
                            }
                        }
                        ToastUtils.toast("缓存已清空")
                    }
                }
            }
        }

        //清除所有聊天窗口
        findViewById<TextView>(R.id.clear_text_windows).run {
            setOnClickListener {
                showDialog("确定清空所有聊天窗口嘛？聊天记录依然保留哒~ ") {
                    ChatUtils.clearAllConversation()
                }
            }
        }

        //跳转多选页面
        findViewById<ConstraintLayout>(R.id.clear_layout_contact).run {
            setOnClickListener { startNewActivity(ClearContactActivity::class.java) }

        }
    }

    /**
     * The String? that the dialog passes to the callback is ignored by both callers here.
     */
    private fun showDialog(title:String, callback: (String?) -> Unit){
        centerDialog?.dismiss()
        centerDialog = MyDialogFragment(title, cancelCallback = {}, confirmCallback = callback)
        centerDialog?.show(supportFragmentManager) //show()方法内必须传入FragmentManager
    }
}
