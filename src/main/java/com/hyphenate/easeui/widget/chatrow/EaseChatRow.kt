package com.hyphenate.easeui.widget.chatrow

import android.content.Context
import android.view.LayoutInflater
import android.widget.BaseAdapter
import android.widget.LinearLayout
import com.hyphenate.chat.EMMessage

/**
 * 聊天列表的一行。子类在 onInflateView 里把自己的布局填进这一行，在 onFindViewById 里找控件，
 * 在 onSetUpView 里显示 message。adapter 是这一行所在的列表。
 */
abstract class EaseChatRow(context: Context, protected val message: EMMessage, position: Int, adapter: BaseAdapter?) :
        LinearLayout(context) {

    protected val adapter: BaseAdapter = adapter!!
    protected val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Runs the three hooks in turn. It is not run from the constructor: a subclass's property initializers
     * (such as `= null`) run after this class's constructor and would wipe what onFindViewById found.
     */
    fun setUpView() {
        onInflateView()
        onFindViewById()
        onSetUpView()
    }

    /** 消息状态变化时调用；环信替身的消息没有发送状态，所以这里没有调用它的地方 */
    protected open fun onViewUpdate(msg: EMMessage?) {
    }

    protected abstract fun onInflateView()

    protected abstract fun onFindViewById()

    protected abstract fun onSetUpView()

    companion object {
        /** 是否显示已读回执（会员 2 才显示） */
        @JvmStatic
        var showIsRead = false
    }
}
