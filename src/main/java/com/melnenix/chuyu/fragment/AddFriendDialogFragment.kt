/*
 * Shows a dialog where the user picks how to send a friend request, then opens the activity for
 * that method. The harassment settings and the target user travel in the fragment arguments as
 * JSON and are parsed lazily on first use. A checkbox is enabled only when its matching setting
 * equals 1. The confirm button takes the first ticked box and passes both objects and the user's
 * ids to the chosen activity, then closes the dialog.
 */
package com.melnenix.chuyu.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.cydaria.http.ToastUtils
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.user.AddFriendCipherActivity
import com.melnenix.chuyu.activity.user.AddFriendQuestionActivity
import com.melnenix.chuyu.activity.user.SayHelloActivity
import com.melnenix.chuyu.model.HarassmentConfig
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.utils.Preference
import com.melnenix.chuyu.utils.putAny
import kotlinx.android.synthetic.main.fragment_add_friend.view.*

class AddFriendDialogFragment() : DialogFragment() {
    // Kept in the arguments as JSON, so that a dialog brought back after a restart has them too.
    private val harassConfig by lazy { Preference.gson.fromJson(requireArguments().getString("harassConfig"), HarassmentConfig::class.java) }
    // Parsed once on first read, so the question_str cleared on confirm stays cleared for as long
    // as this dialog lives; throws if the fragment has no arguments.
    val user by lazy { Preference.gson.fromJson(requireArguments().getString("user"), UserInfo::class.java) }

    // The framework calls the no-argument primary constructor when it recreates the fragment, so
    // this one only fills in the arguments that the lazy fields read later.
    constructor(harassConfig: HarassmentConfig, user: UserInfo) : this() {
        arguments = bundleOf("harassConfig" to Preference.gson.toJson(harassConfig), "user" to Preference.gson.toJson(user))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_add_friend, container, false)
        view.checkbox_1.isEnabled = harassConfig.is_verification == 1
        view.checkbox_2.isEnabled = harassConfig.cipher_open == 1
        view.checkbox_3.isEnabled = harassConfig.question_open == 1
        view.bottom_dialog_confirm.setOnClickListener {
            // The boxes are checked in order, so if boxes 2 and 3 are both ticked the cipher
            // activity opens.
            val clazz: Class<*>? = when {
                view.checkbox_1.isChecked -> SayHelloActivity::class.java
                view.checkbox_2.isChecked -> AddFriendCipherActivity::class.java
                view.checkbox_3.isChecked -> AddFriendQuestionActivity::class.java
                else -> null
            }
            if (clazz == null) {
                ToastUtils.toast("请选择一种验证方式")
                return@setOnClickListener
            }
            activity?.run {
                startActivity(
                    Intent(
                        this,
                        clazz
                    ).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // This clears question_str on the dialog's copy of the user before it is
                        // attached.
                        this@AddFriendDialogFragment.user.question_str = null
                        putAny(this@AddFriendDialogFragment.user)
                        putExtra("user_id", this@AddFriendDialogFragment.user.user_id)
                        putExtra("hx_name", this@AddFriendDialogFragment.user.hx_name)
                        putExtra("type", 2)
                        putAny(harassConfig)
                    }
                )
            }
            // Runs even when the fragment has no activity and nothing was started.
            dismiss()
        }
        return view
    }
}
