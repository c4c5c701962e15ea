/*
 * Builds the app's dialogs as extension functions on Activity, Context and FragmentManager.
 * checkCanCommend chains three HttpClient calls (VIP status, then user info, then a text fetched
 * with argument 1) and only reaches dialog when the user is neither a member nor authenticated.
 * dialog inflates a layout, fills the title, content and button views it finds by id, then
 * creates, shows and resizes an AlertDialog. The bottom-menu helpers set viewCallback on a
 * MyBottomDialog before calling show.
 */
package com.melnenix.chuyu.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.text.InputType
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.cydaria.http.widget.MyBottomDialog
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.pay.VipActivity
import com.melnenix.chuyu.activity.user.IdentifyActivity
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.ValueData
import com.melnenix.chuyu.widget.MyDialogFragment

/**
 * The callback runs when member > 0 or is_authentication == 1. Otherwise the fetched text becomes
 * the dialog content. Because each step uses a safe call, a null httpClient means neither the
 * callback nor the dialog happens.
 */
fun Activity.checkCanCommend(callback: () -> Unit) {
    HttpClient.httpClient?.getUserVipStatus {
        if (it.member > 0) {
            callback()
        } else {
            HttpClient.httpClient?.getUserInfo {
                if (it.is_authentication == 1) {
                    callback()
                } else {
                    HttpClient.httpClient?.getPlazaConvention(1) {
                        // Passing negative makes dialog show both buttons. Cancel starts
                        // VipActivity and confirm starts IdentifyActivity.
                        dialog(
                            it,
                            positiveText = "开始认证",
                            negativeText = "升级会员",
                            negative = {
                                startNewActivity(VipActivity::class.java)
                            },
                            positive = {
                                startNewActivity(IdentifyActivity::class.java)
                            }
                        )
                    }
                }
            }
        }
    }
}

fun Context.dialog(
    content: String? = null,
    title: String = "温馨提示",
    positiveText: String = "确定",
    negativeText: String = "取消",
    negative: (() -> Unit)? = null,
    convert: ((View) -> Unit)? = null,
    resId: Int = R.layout.fragment_dialog,
    positive: (() -> Unit)? = null
) {
    // Assigned after the buttons are wired; the click listeners read it later
    var dialog: AlertDialog? = null
    // With a null root, LayoutInflater ignores attachToRoot and returns the inflated view itself.
    val view = LayoutInflater.from(this).inflate(resId, null, true)

    // Every lookup uses a safe call, so a custom resId that lacks one of these ids just skips that
    // step.
    view.findViewById<TextView>(R.id.bottom_dialog_title)?.apply {
        text = title
    }
    view.findViewById<TextView>(R.id.bottom_dialog_content)?.apply {
        movementMethod = ScrollingMovementMethod.getInstance()
    }
    view.findViewById<TextView>(R.id.bottom_dialog_content)?.apply {
        loadRichText(content)
    }

    // Without a negative action, the cancel button and its spacer are hidden, leaving the confirm
    // button alone.
    if (negative == null) {
        view.findViewById<Button>(R.id.bottom_dialog_cancel)?.visibility = View.GONE
        view.findViewById<View>(R.id.button_space)?.visibility = View.GONE
    } else {
        view.findViewById<Button>(R.id.bottom_dialog_cancel)?.visibility = View.VISIBLE
        view.findViewById<View>(R.id.button_space)?.visibility = View.VISIBLE
        view.findViewById<Button>(R.id.bottom_dialog_cancel)?.text = negativeText
        view.findViewById<Button>(R.id.bottom_dialog_cancel)?.setOnClickListener {
            // The listener reads the var at click time. It is assigned below before the dialog can
            // be shown, so dismiss reaches the real dialog.
            dialog?.dismiss()
            negative()
        }
    }

    view.findViewById<Button>(R.id.bottom_dialog_confirm)?.text = positiveText
    view.findViewById<Button>(R.id.bottom_dialog_confirm)?.setOnClickListener {
        dialog?.dismiss()
        positive?.invoke()
    }

    // convert runs after the default texts and listeners are set, so it can override any of them.
    convert?.invoke(view)

    dialog = AlertDialog.Builder(this)
        .setView(view)
        .create()
    dialog.show()

    // Back presses and outside taps no longer close the dialog, so only button listeners dismiss
    // it.
    dialog.setCancelable(false)

    dialog.window?.apply {
        val lp = attributes

        lp.width = MATCH_PARENT
        setGravity(Gravity.CENTER)

        attributes = lp
    }

    // The content is centred only when the TextView already reports lines. lineCount is 0 while it
    // has no layout, and then the layout's own gravity stays.
    if (view.findViewById<TextView>(R.id.bottom_dialog_content) != null && view.findViewById<TextView>(R.id.bottom_dialog_content).lineCount > 0) {
        view.findViewById<TextView>(R.id.bottom_dialog_content).gravity =
            Gravity.CENTER_HORIZONTAL
    }
}

/**
 * Input is numeric and masked, capped at 6 characters, and the keyboard is raised through convert.
 * The entered string goes straight to callback, and cancel does nothing extra.
 */
fun FragmentManager.showPayPasswordDialog(callback: (String) -> Unit) {
    MyDialogFragment(
        title = "输入支付密码",
        cancelCallback = {},
        editHint = "请输入支付密码",
        editType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD,
        maxLength = 6,
        convert = {
            it.findViewById<EditText>(R.id.bottom_dialog_edit).showSoftInput()
        },
        confirmCallback = callback
    ).show(this)
}

fun Activity.showFullScreenDialog(
    resId: Int,
    convert: ((View, AlertDialog) -> Unit)? = null
) {
    val view = LayoutInflater.from(this).inflate(resId, null, true)
    val dialog = AlertDialog.Builder(this)
        .setView(view)
        .create()
    dialog.show()

    // convert receives the dialog so the caller can wire its own dismiss. It runs before the
    // window is stretched to full width and height.
    convert?.invoke(view, dialog)

    dialog.window?.apply {
        val lp = attributes

        lp.width = MATCH_PARENT
        lp.height = MATCH_PARENT
        setBackgroundDrawableResource(R.color.translucent)

        attributes = lp
    }
}

fun FragmentManager.showBottomMenu(menuList: List<BottomMenu>) {
    val bottomDialog = MyBottomDialog(R.layout.bottom_dialog_menu)
    bottomDialog.viewCallback = {
        it.findViewById<RecyclerView>(R.id.recyclerView)
            .adapter = BottomMenuListAdapter(menuList.toMutableList()) {
            bottomDialog.dismiss()
        }
        if (menuList.size < 5) {
            val lp = it.findViewById<RecyclerView>(R.id.recyclerView)
                .layoutParams
            lp.height = (menuList.size * dip2px(
                it.context,
                54F
            )).toInt()
            it.findViewById<RecyclerView>(R.id.recyclerView)
                .layoutParams = lp
        }
        it.findViewById<Button>(R.id.bottom_menu_cancel)
            .setOnClickListener {
                bottomDialog.dismiss()
            }
    }

    bottomDialog.show(this)
}

fun FragmentManager.showBaseBottomMenu(
    menuList: List<ValueData>?,
    defaultValue: String? = null,
    callback: (ValueData) -> Unit
) {
    val bottomDialog = MyBottomDialog(R.layout.bottom_dialog_menu)
    bottomDialog.viewCallback = {
        it.findViewById<RecyclerView>(R.id.recyclerView)
            .adapter = BaseBottomMenuListAdapter(menuList?.toMutableList()) {
            // The dialog is dismissed before callback receives the chosen item.
            bottomDialog.dismiss()
            callback(it)
        }

        menuList?.forEachIndexed { index, valueData ->
            if (valueData?.value == defaultValue) {
                // The list scrolls to every matching index in turn, so the last match wins. A null
                // defaultValue matches items whose value is null.
                it.findViewById<RecyclerView>(R.id.recyclerView)
                    .scrollToPosition(index)
            }
        }

        it.findViewById<Button>(R.id.bottom_menu_cancel)
            .setOnClickListener {
                bottomDialog.dismiss()
            }
    }

    bottomDialog.show(this)
}
