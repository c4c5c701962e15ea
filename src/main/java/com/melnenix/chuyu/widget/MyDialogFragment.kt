/*
 * Bottom dialog that shows a title with either a message or a single text input, plus optional
 * cancel and confirm buttons. Every setting arrives as a constructor argument and is applied in
 * onCreateView. Each button dismisses the dialog and then calls its callback; confirm passes the
 * input's current text. The convert hook gets the inflated view last, so it can override anything
 * set before it. Callers show the dialog through show(FragmentManager), which tags it with the
 * class name.
 */
package com.melnenix.chuyu.widget

import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.melnenix.chuyu.R

import kotlinx.android.synthetic.main.fragment_dialog.view.*

/**
 * 封装底部对话框
 */
class MyDialogFragment(
        private val content: String? = null,//显示的信息
        private val title: String = "温馨提示",
        private val confirmText: String? = null,
        private val cancelCallback: (() -> Unit)? = null,
        private val editHint: String? = null,//输入框提示，若添加了此项，将以输入框代替文本显示
        private val editText: String? = null,//输入框初始内容，若添加了此项，将以输入框代替文本显示
        private val editType: Int? = null,//输入框类型 [InputType]
        private val maxLength: Int? = null,//输入框长度限制
        private val convert: ((View) -> Unit)? = null,
        private val confirmCallback: ((String) -> Unit)? = null
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Its texts and callbacks live in this instance alone: one brought back after a restart,
        // which has neither, closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialog = inflater.inflate(R.layout.fragment_dialog, container,true)
        dialog.bottom_dialog_title.text = title
        // A non-null editHint or editText switches to input mode: the input is shown, the message
        // view is hidden and content is ignored.
        if (editHint != null || editText != null) {
            dialog.bottom_dialog_edit.visibility = View.VISIBLE
            editType?.let {
                dialog.bottom_dialog_edit.inputType = it
            }
            dialog.bottom_dialog_content.visibility = View.GONE
            dialog.bottom_dialog_edit.setText(editText)
            dialog.bottom_dialog_edit.hint = editHint
        } else {
            dialog.bottom_dialog_content.visibility = View.VISIBLE
            dialog.bottom_dialog_edit.visibility = View.GONE
            dialog.bottom_dialog_content.text = content
            // The listener stays registered and runs after every layout, when lineCount is known:
            // one line is centred, more start at the left.
            dialog.bottom_dialog_content.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (dialog.bottom_dialog_content.lineCount == 1){
                        // Gravity is checked before it is set because this listener fires again on
                        // every later layout pass.
                        if (dialog.bottom_dialog_content.gravity != Gravity.CENTER) dialog.bottom_dialog_content.gravity = Gravity.CENTER
                    }else{
                        if (dialog.bottom_dialog_content.gravity != Gravity.START){
                            dialog.bottom_dialog_content.gravity = Gravity.START
                        }
                    }
                }
            })
        }
        // Applied in both modes; in message mode the input is hidden, so the limit has no visible
        // effect.
        maxLength?.let {
            dialog.bottom_dialog_edit.filters = arrayOf(InputFilter.LengthFilter(it))
        }
        // Hiding either button also hides the spacer between them; with both callbacks null, both
        // buttons and the spacer are gone.
        if (cancelCallback == null) {
            dialog.bottom_dialog_cancel.visibility = View.GONE
            dialog.button_space.visibility = View.GONE
        }
        if (confirmCallback == null) {
            dialog.bottom_dialog_confirm.visibility = View.GONE
            dialog.button_space.visibility = View.GONE
        }
        confirmText?.let { dialog.bottom_dialog_confirm.text = it }
        dialog.bottom_dialog_cancel.setOnClickListener {
            // dismiss() runs before the callback, so anything the callback opens appears after
            // this dialog has begun closing.
            dismiss()
            cancelCallback?.let { it() }
        }
        dialog.bottom_dialog_confirm.setOnClickListener {
            dismiss()
            //当按了确定后输入框内的值传递给confirmCallback
            confirmCallback?.let { it(dialog.bottom_dialog_edit.text.toString()) }
        }

        if (convert != null) {
            // Runs after all the defaults above, so changes made here to texts, visibility or
            // listeners take effect.
            convert.invoke(dialog)
        }
        return dialog
    }

    fun show(supportFragmentManager: FragmentManager) {
        // Every instance shown this way uses the same tag, the class name.
        show(supportFragmentManager, MyDialogFragment::class.java.name)
    }
}
