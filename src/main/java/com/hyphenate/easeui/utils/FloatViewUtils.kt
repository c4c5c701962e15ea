/*
 * Shows a floating avatar bubble over other apps that reopens a given activity when tapped, and
 * hide removes it. show first clears any existing FloatWindow and then builds and shows a new one,
 * so each call replaces the bubble rather than adding to it. The overlay permission result drives
 * what happens next. On success the calling activity's task goes to the background. On failure the
 * user is sent to the system overlay settings, or shown a toast on older releases.
 */
package com.hyphenate.easeui.utils

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import com.bumptech.glide.Glide
import com.hyphenate.easeui.R
import com.hyphenate.easeui.ui.VideoCallActivity
import com.hyphenate.easeui.ui.VoiceCallActivity
import com.cydaria.http.ToastUtils
import com.superrtc.ContextUtils
import com.yhao.floatwindow.FloatWindow
import com.yhao.floatwindow.PermissionListener
import de.hdodenhof.circleimageview.CircleImageView

object FloatViewUtils {
    fun show(avatar: String, context: Activity, clazz: Class<*>) {
        FloatWindow.destroy()
        // The bubble view is inflated and the window is built from application contexts, but the
        // click listener still captures the activity passed in.
        val view = LayoutInflater.from(context.applicationContext).inflate(R.layout.float_window, null, false)
        Glide.with(view).load(avatar).into(view.findViewById<CircleImageView>(R.id.circleImageView))
        // Each tap starts a new Intent for clazz from the captured activity.
        view.setOnClickListener { context.startActivity(Intent(context, clazz)) }

        FloatWindow.with(ContextUtils.getApplicationContext())
                .setView(view)          //设置视图
                .setX(0, 0.3f)   //设置控件初始位置
                .setY(1, 0.3f)
                .setDesktopShow(true)
                .setPermissionListener(object : PermissionListener {
                    // Granted: moving the task back leaves only the bubble on screen.
                    override fun onSuccess() {
                        //权限申请成功
                        context.moveTaskToBack(true)
                    }

                    override fun onFail() {
                        //权限申请失败
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // From Android M onward, overlay permission is granted by the user on
                            // this settings screen; below M the else branch only shows a toast.
                            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                            context.startActivity(intent)
                        } else {
                            ToastUtils.toast("请授予浮动弹窗权限")
                        }
                    }
                })
                .setFilter(false, VideoCallActivity::class.java, VoiceCallActivity::class.java)
                .build()
        FloatWindow.get().show()
    }

    fun hide() {
        FloatWindow.destroy()
    }
}
