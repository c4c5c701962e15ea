/*
 * Runs a one-to-one chat screen with a peer whose UserInfo arrives in the launching intent.
 * onCreate fills the header and asks the server for the peer's full profile. It sets call and
 * notification helpers on an EaseChatFragment, configures the toolbar and image preview, and
 * passes both users' avatar, pendant and bubble data to the fragment as arguments before adding it
 * to the container. The fragment is created lazily and shared by onCreate, update and the event
 * handler. update reloads the emoji menu on every resume and on each EmojiGroupEvent.
 */
package com.melnenix.chuyu.activity.message

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.coorchice.library.SuperTextView
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.EaseUI
import com.hyphenate.easeui.ui.EaseChatFragment
import com.cydaria.http.ToastUtils
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.activity.emoji.EmojiGroupActivity
import com.melnenix.chuyu.activity.user.UserInfoActivity
import com.melnenix.chuyu.chat.ChatLongClickPopWindows
import com.melnenix.chuyu.chat.ChatUtils
import com.melnenix.chuyu.chat.NoteChatRowProvider
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.utils.EmojiGroupEvent
import com.melnenix.chuyu.utils.LevelViewManager
import com.melnenix.chuyu.utils.Preference
import com.melnenix.chuyu.utils.dip2px
import com.melnenix.chuyu.utils.getAny
import com.melnenix.chuyu.utils.putAny
import com.melnenix.chuyu.utils.startNewActivity
import com.previewlibrary.ZoomMediaLoader
import com.previewlibrary.loader.IZoomMediaLoader
import com.previewlibrary.loader.MySimpleTarget
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatActivity : BaseActivity() {
    /**
     * The peer being chatted with. It starts as the copy from the intent and is replaced by the
     * server's profile when getOtherInfo answers. Later reads may see either copy.
     */
    var other: UserInfo? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        // Reads the UserInfo that startChatActivity stored with putAny.
        other = intent.getAny(UserInfo::class.java)
        setWhiteStatusBar()

        val nicknameView = findViewById<TextView>(R.id.item_home_nickname)
        nicknameView.text = other?.nickName

        HttpClient.httpClient?.getOtherInfo(other?.user_id){
            other = it
            // A null member_status counts as 0, so only a positive status shows the VIP badge.
            // INVISIBLE hides the badge but keeps its layout space.
            if ((other?.member_status ?: 0) > 0){
                val vipLevel = findViewById<ImageView>(R.id.vip_text_vip_level)
                LevelViewManager.setVipLevel(other!!,vipLevel)
            }else{
                findViewById<ImageView>(R.id.vip_text_vip_level).visibility = View.INVISIBLE
            }
        }

        // Before a call starts, the peer's message settings are fetched. canCall runs only when
        // friendCall is exactly 1; any other value only shows a toast and the call is not made.
        chatFragment.callHelper = object : EaseChatFragment.CallHelper{
            override fun getCallState(helper: EaseChatFragment.CanCallHelper) {
                HttpClient.httpClient?.getUserMessageSettings(other?.hx_name){
                    if (it.friendCall == 1){
                        helper.canCall()
                    }else{
                        ToastUtils.toast("对方已关闭呼叫功能", 0)
                    }
                }
            }
        }

        // Builds a settings provider from the current user's message settings. Notifications are
        // always allowed. Sound or vibration needs its flag equal to 1, a non-null checkInTime
        // result, and hx_name not appearing in the "Disturb" preference set. For example, with
        // voice=1, a non-null time check and Disturb={"a"}, a chat with hx_name "a" plays no
        // sound.
        chatFragment.messageSettingsHelper = object : EaseChatFragment.MessageSettingsHelper {
            override fun getMessageSettings(helper: EaseChatFragment.MessageSettingsProviderHelper, hx_name: String) {
                HttpClient.httpClient?.getUserMessageSettings(){ settings ->
                    // hx names whose sound and vibration are muted
                    val disturbSettings :Set<String>? by Preference(this@ChatActivity,"Disturb", setOf(), Set::class.java as Class<Set<String>>)
                    helper.setEaseSettingsProvider(object : EaseUI.EaseSettingsProvider {
                        override fun isMsgNotifyAllowed(emMessage: EMMessage?): Boolean {
                            return true
                        }

                        override fun isMsgSoundAllowed(message: EMMessage?): Boolean {
                            return if (settings.voice == 1 && ChatUtils.checkInTime(settings) != null)
                                !(disturbSettings ?: setOf()).contains(hx_name) else false
                        }

                        override fun isMsgVibrateAllowed(message: EMMessage?): Boolean {
                            return if (settings.vibrate == 1 && ChatUtils.checkInTime(settings) != null) !(disturbSettings ?: setOf()).contains(hx_name) else false
                        }

                        // The speaker state follows friendRinging alone and ignores the Disturb
                        // set and the time check.
                        override fun isSpeakerOpened(): Boolean {
                            return settings.friendRinging == 1
                        }
                    })
                }
            }
        }

        // Without a peer hx_name the method stops here. The two helpers above stay set, but the
        // toolbar, the image loader and the fragment are never set up, so no chat is shown.
        if (other?.hx_name.isNullOrEmpty()) return
        val toolbar = findViewById<View>(R.id.toolbar_layout)
        toolbar.findViewById<SuperTextView>(R.id.menu_text_back).setOnClickListener {
            finish()
        }
        // The menu icon is forced to a 30dp square, converted to pixels for this screen.
        toolbar.findViewById<SuperTextView>(R.id.toolbar_menu_text).setDrawable(getDrawable(R.drawable.more_black))
        toolbar.findViewById<SuperTextView>(R.id.toolbar_menu_text).setDrawableWidth(dip2px(toolbar.context,30f))
        toolbar.findViewById<SuperTextView>(R.id.toolbar_menu_text).setDrawableHeight(dip2px(toolbar.context,30f))
        // Opens the settings screen for this conversation, passing both the server id and the chat
        // id of the peer.
        toolbar.findViewById<SuperTextView>(R.id.toolbar_menu_text).setOnClickListener {
            startNewActivity(MessageSettingsActivity::class.java) {
                it.putExtra("user_id",other?.user_id)
                it.putExtra("hx_name",other?.hx_name)
            }
        }

        HttpClient.httpClient?.chatHistory(other?.user_id)

        // The preview library loads images through Glide at high priority with center crop. The
        // Glide callbacks are forwarded to the preview's own target, so that target sees the
        // start, the failure and the finished bitmap.
        ZoomMediaLoader.getInstance().init(object : IZoomMediaLoader {
            override fun displayImage(context: Fragment, path: String, simpleTarget: MySimpleTarget<Bitmap?>) {
                Glide.with(context).asBitmap().load(path)
                        .priority(Priority.HIGH)
                        .centerCrop()
                        .into(object : SimpleTarget<Bitmap?>() {
                            override fun onLoadStarted(placeholder: Drawable?) {
                                super.onLoadStarted(placeholder)
                                simpleTarget.onLoadStarted()
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                super.onLoadFailed(errorDrawable)
                                simpleTarget.onLoadFailed(errorDrawable)
                            }

                            // The transition is ignored and the loaded bitmap is handed over
                            // unchanged.
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                                simpleTarget.onResourceReady(resource)
                            }
                        })
            }

            override fun clearMemory(c: Context) {
                Glide.get(c).clearMemory()
            }

            override fun onStop(context: Fragment) {
                Glide.with(context).onStop()
            }

        })

        // These keys are read by the chat fragment and must keep their exact spelling. The peer's
        // bubble uses the left entries and the current user's bubble uses the right entries, so
        // the peer's messages are laid out on the left.
        val args = Bundle()
        args.putInt("chatType", 1)
        args.putString("userId", other?.hx_name)
        args.putString("nick_name", other?.getNick_name())
        args.putString("userHeaer", other?.avatar_url)
        args.putString("myHeaer", userInfo?.avatar_url)
        args.putString("userHeawear", other?.avatar_pendant)
        args.putString("myHeawear", userInfo?.avatar_pendant)
        args.putString("userBubble", other?.bubble?.get("and_left"))
        args.putString("myBubble", userInfo?.bubble?.get("and_right"))
        args.putString("userBubbleColor", other?.bubble?.get("left_color"))
        args.putString("myBubbleColor", userInfo?.bubble?.get("right_color"))
        args.putString("baseUrl",resources.getString(R.string.base_url))
        args.putString("token",userInfo?.token)
        // The arguments are attached before the fragment is added, so they are in place by the
        // time the fragment starts.
        chatFragment.arguments = args
        supportFragmentManager.beginTransaction().add(R.id.container, chatFragment).commit()

        chatFragment.setChatFragmentHelper(object : EaseChatFragment.EaseChatFragmentHelper {
            override fun onSetMessageAttributes(message: EMMessage?) {

            }

            override fun onEnterToChatDetails() {

            }

            // The peer's hx name opens the peer's profile. Any other name, including null, opens
            // the current user's own profile.
            override fun onAvatarClick(username: String?) {
                if (username == other?.hx_name) {
                    UserInfoActivity.startUserInfoActivity(this@ChatActivity,other?.user_id)
                } else {
                    UserInfoActivity.startUserInfoActivity(this@ChatActivity,userInfo?.user_id)
                }
            }

            override fun onAvatarLongClick(username: String?) {


            }

            override fun onMessageBubbleClick(message: EMMessage?): Boolean {
                return false
            }

            // A null message is ignored. The popup appears only when the current user's hx_name is
            // known. The callback given to setMessage refreshes the message list after the popup's
            // action.
            override fun onMessageBubbleLongClick(message: EMMessage?, view: View) {
                if (message == null) return
                val pop = ChatLongClickPopWindows(this@ChatActivity)
                val hxName = userInfo?.hx_name
                if (hxName != null) {
                    pop.setMessage(message, hxName) {
                        chatFragment.messageList?.refresh()
                    }
                    pop.setBackground(0)
                    pop.showPopupWindow(view)
                }
            }

            override fun onExtendMenuItemClick(itemId: Int, view: View?): Boolean {
                return false
            }

            // A new NoteChatRowProvider is returned on every call to supply the custom message
            // rows.
            override fun onSetCustomChatRowProvider(): NoteChatRowProvider {
                return NoteChatRowProvider()
            }
        })

        // The VIP status request is sent with an empty callback, so its result is not used here.
        HttpClient.httpClient?.getUserVipStatus {  }
        // Every sent message is saved through saveMessageHistory on the UI thread. The !! makes a
        // null message throw.
        chatFragment.setOnMessageSendListener(object : EaseChatFragment.OnMessageSendListener{
            override fun onSendMessage(message: EMMessage?) {
                runOnUiThread {
                    HttpClient.httpClient?.saveMessageHistory(message!!)}
            }

        })
    }

    override fun onResume() {
        super.onResume()
        update()
    }

    /**
     * Re-initialises the emoji menu so it reloads the sticker groups. It also points the menu's
     * create entry at EmojiGroupActivity.
     */
    fun update(){
        chatFragment.easeChatInputMenu?.emojiconMenu?.init()
        chatFragment.setCreateMenu(EmojiGroupActivity::class.java)
    }

    /** A sticker group was made, sorted, renamed or deleted: the emoji menu reloads its groups. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EmojiGroupEvent) = update()

    /**
     * Created on first access, which is the callHelper assignment in onCreate. The same instance
     * then serves the fragment transaction, update and onEvent.
     */
    val chatFragment : EaseChatFragment by lazy { EaseChatFragment() }

    companion object{
        /**
         * Stores userInfo in the intent so that onCreate can read it back with getAny.
         */
        fun startChatActivity(context: Context, userInfo: UserInfo){
            context.startNewActivity(ChatActivity::class.java){
                it.putAny(userInfo)
            }
        }
    }
}
