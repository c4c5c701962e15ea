/*
 * Shows one conversation and sends text, stickers, voice takes and picked images or videos, and
 * starts calls. Every send goes through sendMessage, which lets the helper add attributes, hands
 * the message to the chat manager, notifies the send listener and re-reads the list.
 * MessageListAdapter reloads the whole conversation on refresh and builds each row anew, from the
 * custom provider or as EaseChatRowText. The message listener is added in onResume and removed in
 * onPause, which also releases voice playback, so incoming messages refresh the list only while
 * the fragment is resumed.
 */
package com.hyphenate.easeui.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.cydaria.http.Emoji
import com.cydaria.http.EmojiGroup
import com.cydaria.http.HttpClient
import com.cydaria.http.ToastUtils
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMVoiceMessageBody
import com.hyphenate.easeui.EaseUI
import com.hyphenate.easeui.R
import com.hyphenate.easeui.adapter.GlideEngine
import com.hyphenate.easeui.model.EaseVoiceRecorder
import com.hyphenate.easeui.utils.EaseCommonUtils
import com.hyphenate.easeui.widget.EaseChatInputMenu
import com.hyphenate.easeui.widget.chatrow.EaseChatRow
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider
import com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenuBase
import com.hyphenate.easeui.widget.emojicon.EmojiItemAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.melnenix.chuyu.model.UserParent
import com.melnenix.chuyu.utils.loadAvatar
import com.melnenix.chuyu.utils.setBackgroundUrl
import com.previewlibrary.enitity.ThumbViewInfo
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File

/**
 * 单聊界面：与 userId 的会话消息、输入栏（文字、按住录音、图片或视频、表情、语音和视频通话）。
 * Arguments: userId (对方的环信名), nick_name, userHeaer / myHeaer (头像), baseUrl 与 token (表情接口)。
 * 头饰挂件 userHeawear / myHeawear，聊天气泡 userBubble / myBubble 及其文字颜色 userBubbleColor / myBubbleColor。
 */
class EaseChatFragment : Fragment() {

    /** 发起通话前问一下能否呼叫，能呼叫时调用 helper.canCall() */
    interface CallHelper {
        fun getCallState(helper: CanCallHelper)
    }

    interface CanCallHelper {
        fun canCall()
    }

    /** 取得与 hx_name 聊天时的提示设置，交给 helper */
    interface MessageSettingsHelper {
        fun getMessageSettings(helper: MessageSettingsProviderHelper, hx_name: String)
    }

    interface MessageSettingsProviderHelper {
        fun setEaseSettingsProvider(provider: EaseUI.EaseSettingsProvider)
    }

    interface EaseChatFragmentHelper {
        /** 消息发出前设置扩展属性 */
        fun onSetMessageAttributes(message: EMMessage?)

        fun onEnterToChatDetails()

        fun onAvatarClick(username: String?)

        fun onAvatarLongClick(username: String?)

        /** 返回 true 表示已处理 */
        fun onMessageBubbleClick(message: EMMessage?): Boolean

        fun onMessageBubbleLongClick(message: EMMessage?, view: View)

        /** 输入栏按钮（ITEM_VOICE_CALL / ITEM_VIDEO_CALL）被点击，返回 true 表示已处理 */
        fun onExtendMenuItemClick(itemId: Int, view: View?): Boolean

        /**
         * Called once, from setChatFragmentHelper; the provider it returns is stored and asked for
         * every row built afterwards.
         */
        fun onSetCustomChatRowProvider(): EaseCustomChatRowProvider
    }

    interface OnMessageSendListener {
        /**
         * Called after the chat manager has been given the message and before the list is re-read.
         */
        fun onSendMessage(message: EMMessage?)
    }

    /**
     * While null, call() opens the call screen at once.
     */
    var callHelper: CallHelper? = null
    /**
     * While null, onResume leaves the EaseUI settings provider as it was.
     */
    var messageSettingsHelper: MessageSettingsHelper? = null
    /**
     * While null, every callback through it is skipped: no extra attributes, no custom rows, and
     * taps fall back to the default actions.
     */
    private var chatFragmentHelper: EaseChatFragmentHelper? = null
    private var customRowProvider: EaseCustomChatRowProvider? = null
    private var onMessageSendListener: OnMessageSendListener? = null
    /**
     * Created in onCreateView, so refresh calls made before that do nothing.
     */
    var messageList: MessageListAdapter? = null
        private set
    var easeChatInputMenu: EaseChatInputMenu? = null
        private set

    /**
     * Empty when the userId argument is missing; every send, conversation lookup and call uses
     * this name.
     */
    private var toChatUsername = ""
    private var nickName: String? = null
    private var userAvatar: String? = null
    private var myAvatar: String? = null
    /** 对方的（收到的消息）和我的（发出的消息）挂件、气泡图和气泡文字颜色 */
    private var pendants = arrayOf<String?>(null, null)
    /**
     * Each of the three arrays holds the other user at index 0 and me at index 1.
     */
    private var bubbles = arrayOf<String?>(null, null)
    private var bubbleColors = arrayOf<String?>(null, null)

    /** 正在为其挑选图片的表情分组 */
    private var emojiTarget: Pair<EmojiGroup, EmojiItemAdapter>? = null

    /**
     * The row provider is fetched here only, so getView keeps using it until a new helper is set.
     */
    fun setChatFragmentHelper(helper: EaseChatFragmentHelper) {
        chatFragmentHelper = helper
        customRowProvider = helper.onSetCustomChatRowProvider()
    }

    fun setOnMessageSendListener(listener: OnMessageSendListener) {
        onMessageSendListener = listener
    }

    /** 表情面板的“管理”菜单打开 [clazz] */
    fun setCreateMenu(clazz: Class<*>) {
        // Kept in the companion object, so the last call decides the class for every instance of
        // this fragment.
        emojiGroupActivity = clazz
        // Before onCreateView the input menu is null, and only the stored class changes.
        easeChatInputMenu?.emojiconMenu?.setCreateMenu(clazz)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        toChatUsername = args.getString("userId") ?: ""
        nickName = args.getString("nick_name")
        userAvatar = args.getString("userHeaer")
        myAvatar = args.getString("myHeaer")
        pendants = arrayOf(args.getString("userHeawear"), args.getString("myHeawear"))
        bubbles = arrayOf(args.getString("userBubble"), args.getString("myBubble"))
        bubbleColors = arrayOf(args.getString("userBubbleColor"), args.getString("myBubbleColor"))
        // The client sits in the companion object, so each created fragment replaces the one all
        // instances use; a missing baseUrl or token becomes an empty string.
        httpClient = HttpClient(requireContext().applicationContext, args.getString("baseUrl") ?: "", args.getString("token") ?: "")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.ease_fragment_chat, container, false)
        // The list stays empty until refresh runs in onResume.
        messageList = MessageListAdapter().also { view.findViewById<ListView>(R.id.ease_message_list).adapter = it }
        val inputMenu = view.findViewById<EaseChatInputMenu>(R.id.ease_input_menu)
        easeChatInputMenu = inputMenu
        val editText = view.findViewById<EditText>(R.id.ease_edit_message)
        view.findViewById<View>(R.id.ease_btn_send).setOnClickListener {
            val text = editText.text.toString()
            if (text.isNotEmpty()) {
                sendMessage(EMMessage.createTxtSendMessage(text, toChatUsername))
                editText.setText("")
            }
        }
        // Both call buttons go through call(), which first offers the tap to the helper with the
        // button's item id.
        view.findViewById<View>(R.id.ease_btn_voice_call).setOnClickListener { call(ITEM_VOICE_CALL, it, VoiceCallActivity::class.java) }
        view.findViewById<View>(R.id.ease_btn_video_call).setOnClickListener { call(ITEM_VIDEO_CALL, it, VideoCallActivity::class.java) }
        // Press and hold to record (at most EaseVoiceRecorder.maxSecond); releasing sends the take.
        view.findViewById<View>(R.id.ease_btn_voice).setOnTouchListener { _, event ->
            when (event.action) {
                // Without the microphone (permission refused) nothing is recorded.
                MotionEvent.ACTION_DOWN -> runCatching { voiceRecorder.startRecording(requireContext()) }
                MotionEvent.ACTION_UP -> sendVoice()
                // A cancelled gesture, as when a parent view takes over the touch, throws the take
                // and its file away.
                MotionEvent.ACTION_CANCEL -> voiceRecorder.discardRecording()
            }
            // Consuming the DOWN event is what lets the later UP and CANCEL events reach this
            // listener.
            true
        }
        view.findViewById<View>(R.id.ease_btn_media).setOnClickListener {
            PictureSelector.create(this).openGallery(PictureMimeType.ofAll()).selectionMode(PictureConfig.SINGLE)
                    .loadImageEngine(GlideEngine.createGlideEngine()).forResult(REQUEST_MEDIA)
        }
        // Throws if the input menu holds no ease_emojicon_menu view.
        val emojiconMenu = inputMenu.emojiconMenu!!
        view.findViewById<View>(R.id.ease_btn_emoji).setOnClickListener {
            emojiconMenu.visibility = if (emojiconMenu.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        emojiconMenu.emojiconMenuListener = object : EaseEmojiconMenuBase.EaseEmojiconMenuListener {
            override fun onExpressionClicked(emoji: Emoji) {
                // A small emoji goes into the text; a sticker is sent at once, as text carrying its image
                // in em_expression_path (which ChatLongClickPopWindows reads back).
                if (emoji.type == Emoji.Type.NORMAL) editText.append(emoji.emojiText ?: "")
                else sendMessage(EMMessage.createTxtSendMessage("[表情]", toChatUsername).apply {
                    setAttribute("em_expression_path", emoji.image)
                })
            }

            override fun onDeleteImageClicked() {
                // A single key-down of the delete key makes the field delete as a hardware delete
                // key would.
                editText.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
            }
        }
        // The group and adapter are remembered so that onActivityResult, under REQUEST_EMOJI,
        // knows where to add the uploaded image.
        emojiconMenu.addEmoji = { group, adapter ->
            emojiTarget = group to adapter
            PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).selectionMode(PictureConfig.SINGLE)
                    .loadImageEngine(GlideEngine.createGlideEngine()).forResult(REQUEST_EMOJI)
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        EMClient.getInstance().chatManager().addMessageListener(messageListener)
        // Opening the conversation marks all of its messages read before the list is loaded.
        EMClient.getInstance().chatManager().getConversation(toChatUsername).markAllMessagesAsRead()
        messageList?.refresh()
        // Whenever the helper hands back a provider, it replaces the one on the shared EaseUI
        // instance.
        messageSettingsHelper?.getMessageSettings(object : MessageSettingsProviderHelper {
            override fun setEaseSettingsProvider(provider: EaseUI.EaseSettingsProvider) {
                EaseUI.getInstance().setSettingsProvider(provider)
            }
        }, toChatUsername)
    }

    override fun onPause() {
        super.onPause()
        player?.release()
        player = null
        EMClient.getInstance().chatManager().removeMessageListener(messageListener)
    }

    /** 选好的图片或视频作为消息发出；给表情选的图片（不超过 100k）上传后加进 emojiTarget 分组 */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_MEDIA && resultCode == Activity.RESULT_OK) {
            // Only the first picked item is used; an empty result sends nothing.
            val media = PictureSelector.obtainMultipleResult(data).firstOrNull() ?: return
            // A video's duration is divided down to whole seconds, so 2500 becomes 2; returning
            // here keeps the emoji branch below from running.
            return sendMessage(if (PictureMimeType.isHasVideo(media.mimeType))
                EMMessage.createVideoSendMessage(media.realPath, "", (media.duration / 1000).toInt(), toChatUsername)
            else EMMessage.createImageSendMessage(media.realPath, false, toChatUsername))
        }
        if (requestCode != REQUEST_EMOJI || resultCode != Activity.RESULT_OK) return
        val (group, adapter) = emojiTarget ?: return
        val file = File(PictureSelector.obtainMultipleResult(data).firstOrNull()?.realPath ?: return)
        // The limit is 1024 * 100 = 102400 bytes: a file of 102401 bytes is refused with a toast,
        // and one of exactly 102400 passes.
        if (file.length() > 1024 * 100) return ToastUtils.toast("不能选择超过100k的图片")
        // addEmoji runs only once uploadFile yields a URL, and its result is appended to the
        // adapter that asked; a null client does nothing.
        httpClient?.uploadFile(file) { url ->
            httpClient?.addEmoji(group.id, url) { adapter.addData(it) }
        }
    }

    /** The voice message playing, and its file. */
    private var player: MediaPlayer? = null
    /**
     * The path last started, so play can tell a second tap on the same message.
     */
    private var playing: String? = null

    /**
     * Each call first releases the current player, so at most one voice message plays.
     */
    private fun play(path: String) {
        // Checked before release, because a released player can no longer be asked whether it is
        // playing.
        val again = player?.isPlaying == true && playing == path
        player?.release()
        player = null
        // A second tap on the message still playing just stops it.
        if (again) return
        playing = path
        // A file the player can't read plays nothing.
        player = runCatching { MediaPlayer().apply { setDataSource(path); prepare(); start() } }.getOrNull()
    }

    /** The recorder tells when the take reaches its longest: it is sent then, as on release. */
    private val voiceRecorder by lazy {
        // Created on first use; its handler runs on the main thread, so sendVoice and the list
        // refresh run there.
        EaseVoiceRecorder(object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // Tick messages and the signal to release the button are ignored here; only the
                // end signal sends.
                if (msg.what == -10087) sendVoice()
            }
        })
    }

    /** Sends the take being recorded as a voice message; one shorter than a second is dropped. */
    private fun sendVoice() {
        // Keeps a take from being sent twice when the limit has already sent it and the finger
        // lifts later.
        if (!voiceRecorder.isRecording) return
        val seconds = voiceRecorder.stopRecording()
        val path = voiceRecorder.getVoiceFilePath()
        // A take under a second, for example 0.8 s, gives 0 from stopRecording, and its file is
        // deleted instead of sent.
        if (seconds < 1 || path == null) return voiceRecorder.discardRecording()
        sendMessage(EMMessage.createVoiceSendMessage(path, seconds, toChatUsername))
    }

    private fun sendMessage(message: EMMessage) {
        // Attributes are set before the chat manager gets the message, so they go out with it.
        chatFragmentHelper?.onSetMessageAttributes(message)
        EMClient.getInstance().chatManager().sendMessage(message)
        onMessageSendListener?.onSendMessage(message)
        messageList?.refresh()
    }

    private fun call(itemId: Int, view: View, clazz: Class<*>) {
        // A helper that handles the button keeps the default call screen from opening.
        if (chatFragmentHelper?.onExtendMenuItemClick(itemId, view) == true) return
        // Opens the call screen as an outgoing call to this chat's user, with the nickname and
        // avatar it shows.
        val start = {
            startActivity(Intent(requireContext(), clazz)
                    .putExtra("username", toChatUsername)
                    .putExtra("nick_name", nickName)
                    .putExtra("avatar_url", userAvatar)
                    .putExtra("isComingCall", false))
        }
        val helper = callHelper ?: return start()
        // The screen opens only if the helper calls canCall; if it never does, the tap has no
        // further effect.
        helper.getCallState(object : CanCallHelper {
            override fun canCall() = start()
        })
    }

    /** Messages arrive on the sender's thread: the list is refreshed on the main thread. */
    private val messageListener = object : EMMessageListener {
        override fun onMessageReceived(messages: MutableList<EMMessage>?) {
            // Batches without a message from this user are ignored; one such message is enough to
            // refresh.
            if (messages?.any { it.from == toChatUsername } != true) return
            // When the fragment has no activity at that moment, nothing is marked or refreshed.
            activity?.runOnUiThread {
                EMClient.getInstance().chatManager().getConversation(toChatUsername).markAllMessagesAsRead()
                messageList?.refresh()
            }
        }

        override fun onCmdMessageReceived(messages: MutableList<EMMessage>?) {}

        override fun onMessageRead(messages: MutableList<EMMessage>?) {}

        override fun onMessageDelivered(messages: MutableList<EMMessage>?) {}

        override fun onMessageRecalled(messages: MutableList<EMMessage>?) {}

        override fun onMessageChanged(message: EMMessage?, change: Any?) {}
    }

    /** 会话里的消息，由 refresh() 重新读取 */
    inner class MessageListAdapter : BaseAdapter() {
        private var messages = listOf<EMMessage>()

        fun refresh() {
            messages = EMClient.getInstance().chatManager().getConversation(toChatUsername).allMessages
            notifyDataSetChanged()
        }

        override fun getCount() = messages.size

        override fun getItem(position: Int) = messages[position]

        override fun getItemId(position: Int) = position.toLong()

        /** A new row every time, of the kind its message asks for. */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val message = messages[position]
            // A custom presenter builds the row when the provider returns one for this message;
            // otherwise EaseChatRowText does.
            val row = customRowProvider?.getCustomChatRow(message, position, this)
                    ?.onCreateChatRow(parent.context, message, position, this)
                    ?: EaseChatRowText(parent.context, message, position, this)
            // Inflates, binds and fills the row; without this call the row stays empty.
            row.setUpView()
            row.setOnLongClickListener { chatFragmentHelper?.onMessageBubbleLongClick(message, it); true }
            return row
        }
    }

    /** 默认的消息行：头像和气泡；表情和图片消息显示图，其他消息显示它的摘要 */
    @SuppressLint("ViewConstructor")
    private inner class EaseChatRowText(context: Context, message: EMMessage, position: Int, adapter: BaseAdapter) :
            EaseChatRow(context, message, position, adapter) {
        private lateinit var avatarView: CircleImageView
        private lateinit var bubbleView: TextView
        private lateinit var stickerView: ImageView

        override fun onInflateView() {
            inflater.inflate(if (message.direct() == EMMessage.Direct.RECEIVE)
                R.layout.ease_row_received_message else R.layout.ease_row_sent_message, this)
        }

        override fun onFindViewById() {
            avatarView = findViewById(R.id.ease_row_avatar)
            bubbleView = findViewById(R.id.ease_row_bubble)
            stickerView = findViewById(R.id.ease_row_sticker)
        }

        override fun onSetUpView() {
            // The other's avatar, pendant and bubble on received rows, mine on sent ones.
            val side = if (message.direct() == EMMessage.Direct.RECEIVE) 0 else 1
            avatarView.loadAvatar(UserParent().apply { avatar_url = if (side == 0) userAvatar else myAvatar; avatar_pendant = pendants[side] })
            bubbleView.setBackgroundUrl(bubbles[side])
            // Without a color string, the layout's text color stays.
            bubbleColors[side]?.let { bubbleView.setTextColor(Color.parseColor(it)) }
            avatarView.setOnClickListener { chatFragmentHelper?.onAvatarClick(message.from) }
            avatarView.setOnLongClickListener { chatFragmentHelper?.onAvatarLongClick(message.from); true }
            // A sticker path attribute wins over an image body; otherwise the image body's local
            // file is shown.
            val sticker = message.getStringAttribute("em_expression_path", null) ?: (message.body as? EMImageMessageBody)?.localUrl
            // With no image, the bubble shows the digest and takes the tap; with one, the bubble
            // is hidden and the image view takes it.
            val content = if (sticker.isNullOrEmpty()) {
                bubbleView.apply { text = EaseCommonUtils.getMessageDigest(message, context) }
            } else {
                bubbleView.visibility = View.GONE
                stickerView.apply { visibility = View.VISIBLE; Glide.with(this).load(sticker).into(this) }
            }
            // Unless the helper takes the tap, an image opens in the preview (ImageLookActivity: save, add as sticker)
            // and a voice message plays, or stops when it is the one playing.
            content.setOnClickListener {
                // A helper returning true takes the tap, and the default action is skipped.
                if (chatFragmentHelper?.onMessageBubbleClick(message) == true) return@setOnClickListener
                when (val body = message.body) {
                    is EMImageMessageBody -> startActivity(Intent(context, ImageLookActivity::class.java)
                            .putParcelableArrayListExtra("imagePaths", arrayListOf(ThumbViewInfo(body.localUrl))))
                    is EMVoiceMessageBody -> play(body.localUrl)
                }
            }
            content.setOnLongClickListener { chatFragmentHelper?.onMessageBubbleLongClick(message, it); true }
        }
    }

    companion object {
        /**
         * Passed to onExtendMenuItemClick so the helper can tell the two call buttons apart.
         */
        const val ITEM_VOICE_CALL = 1
        const val ITEM_VIDEO_CALL = 2
        /**
         * Request codes that tell the two picker results apart in onActivityResult.
         */
        private const val REQUEST_EMOJI = 10090
        private const val REQUEST_MEDIA = 10091

        /** 表情接口，由聊天参数里的 baseUrl 和 token 建立 */
        var httpClient: HttpClient? = null

        /** 表情分组页面，由 setCreateMenu 设定 */
        lateinit var emojiGroupActivity: Class<*>
    }
}
