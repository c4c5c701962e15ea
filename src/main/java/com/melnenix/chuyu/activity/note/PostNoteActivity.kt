/*
 * Composes a post of one of several kinds, chosen by the integer "type" extra: text, images,
 * voice, video, a forward of another note, or an edit of an existing one. onCreate sets up the
 * shared rows and reads the Note extra. initToolbar then shows the widgets for that type and may
 * replace photoListAdapter. confirmPostNote checks the input for the type, hands it to HttpClient
 * and finishes the activity when the request's callback runs. Press-and-hold recording fills
 * currentPath and limitTime. Results from the recommend and location pickers come back through
 * onActivityResult and set useRecommend and the location fields that each post request carries.
 */
package com.melnenix.chuyu.activity.note

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cafe.adriel.androidaudioconverter.AndroidAudioConverter
import cafe.adriel.androidaudioconverter.callback.IConvertCallback
import cafe.adriel.androidaudioconverter.model.AudioFormat
import com.coorchice.library.SuperTextView
import com.cydaria.http.MediaManager
import com.cydaria.http.MySeekChangeListener
import com.cydaria.http.ToastUtils
import com.hyphenate.easeui.model.EaseVoiceRecorder
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.activity.pay.RecommendPayActivity
import com.melnenix.chuyu.adapter.PhotoListAdapter
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.Note
import com.melnenix.chuyu.model.ValueData
import com.melnenix.chuyu.utils.AtEditTextManager
import com.melnenix.chuyu.utils.REQUEST_CODE_LOCATION
import com.melnenix.chuyu.utils.REQUEST_CODE_RECOMMEND
import com.melnenix.chuyu.utils.checkCanCommend
import com.melnenix.chuyu.utils.dip2px
import com.melnenix.chuyu.utils.getAny
import com.melnenix.chuyu.utils.hideSoftInput
import com.melnenix.chuyu.utils.loadUrl
import com.warkiz.widget.IndicatorSeekBar
import java.io.File

class PostNoteActivity : BaseActivity() {
    /**
     * Note passed in the intent. For a forward (5) it is the note being forwarded, and its id is
     * sent as the forwarded id. For an edit (6) it supplies the id, original type, media and
     * limit_time to load.
     */
    internal var forwardNote: Note? = null
    /**
     * Set from the location picker result in onActivityResult. Each of these three is sent as an
     * empty string while it is still null.
     */
    internal var location: String? = null
    internal var longitude: String? = null
    internal var latitude: String? = null
    internal var voiceRecorder: EaseVoiceRecorder? = null
    internal var voiceRecorderHandler: Handler = PostNoteActivityVoiceRecorderHandler(this)
    /**
     * Voice length in the units stopRecording returns. In edit mode it holds the edited note's
     * limit_time instead.
     */
    var limitTime = 0
    /**
     * Used only as the denominator of the character counter, e.g. "12/140". The shown code does
     * not stop input at this length.
     */
    var maxLength = 140
    var maxSecond = 60
    var atEditTextManager: AtEditTextManager? = null
    /**
     * Whether a recommend card will be used. It is set from the recommend picker result and passed
     * to both postNote calls.
     */
    internal var useRecommend = false
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_note)
        // Post type, defaulting to 1 (text). It is a var because a prefilled note's own type can
        // replace it below.
        var showType = intent.getIntExtra("type", 1)
        // Attaches whatever adapter exists before initToolbar runs. Types 2, 4 and 6 replace it
        // with a new one there.
        findViewById<RecyclerView>(R.id.note_list_photo).adapter = photoListAdapter
        getVipInfo()
        atEditTextManager = AtEditTextManager(this, findViewById(R.id.note_edit_content))
        findViewById<View>(R.id.note_include_recommend).apply {
            val titleView = findViewById<SuperTextView>(R.id.item_cell_title)
            titleView.drawable = getDrawable(R.drawable.ic_recodemend_car)
            titleView.drawableHeight = this@PostNoteActivity.dip2px(19.5f)
            titleView.drawableWidth = this@PostNoteActivity.dip2px(21.5f)
            titleView.text = "推荐卡"
            val valueView = findViewById<TextView>(R.id.item_cell_value)
            valueView.text = if (useRecommend) "已使用" else "未使用"
            setOnClickListener {
                RecommendPayActivity.startRecommendPayActivityForResult(this@PostNoteActivity, useRecommend)
            }

        }
        findViewById<View>(R.id.note_include_location).apply {
            val titleView = findViewById<SuperTextView>(R.id.item_cell_title)
            titleView.drawable = getDrawable(R.drawable.ic_position)
            titleView.drawableHeight = this@PostNoteActivity.dip2px(21.0f)
            titleView.drawableWidth = this@PostNoteActivity.dip2px(16.0f)
            titleView.text = "所在位置"
            setOnClickListener(PostNoteActivityPrivacyClickListener(this@PostNoteActivity))
        }
        // The same Note extra is read again below. Here it is kept for forward and edit handling,
        // so it must be set before initToolbar is called.
        forwardNote = intent.getAny(Note::class.java)
        // initToolbar gets showType as it stands now, before a prefilled note can change it.
        initToolbar(showType)
        // For types other than forward (5) and edit (6), a Note extra prefills the text and media,
        // and its type overrides showType.
        if (!listOf(5, 6).contains(showType)) {
            val note: Note? = intent.getAny(Note::class.java)
            note?.let {
                findViewById<EditText>(R.id.note_edit_content).setText(it.content)
                val photoList = mutableListOf<ValueData>()
                // avi holds comma-separated URLs, and each becomes one ValueData; "a.jpg,b.jpg"
                // gives two items.
                it.avi?.split(',')?.forEach { url ->
                    photoList.add(ValueData(url))
                }
                photoListAdapter?.setNewData(photoList)
                showType = it.type?.toInt() ?: showType
            }
            // A fresh post with text or media asks whether to save a draft. Otherwise back just
            // finishes.
            if (note == null) {
                findViewById<View>(R.id.toolbar_layout).findViewById<SuperTextView>(R.id.menu_text_back)
                    .setOnClickListener(PostNoteActivityBackClickListener(this, showType))
            } else {
                findViewById<View>(R.id.toolbar_layout).apply {
                    findViewById<SuperTextView>(R.id.menu_text_back).setOnClickListener {
                        finish()
                    }
                }
            }
        }
        // Repeats the toolbar setup done in initToolbar. This confirm listener replaces the
        // earlier one and reads the showType variable when clicked, so it uses the type taken from
        // a prefilled note rather than the value initToolbar received.
        findViewById<View>(R.id.toolbar_layout).apply {
            findViewById<SuperTextView>(R.id.menu_text_back).apply {
                text = "取消"
            }
            findViewById<SuperTextView>(R.id.toolbar_menu_text).apply {
                visibility = View.VISIBLE
                text = "确认"
                setOnClickListener {
                    confirmPostNote(showType)
                }
            }
            findViewById<SuperTextView>(R.id.menu_text_back).apply {
                setShowState(false)
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                setPadding(context.dip2px(18f).toInt(), 0, 0, 0)
            }
        }
        // The listener gets the path through a lambda, so it reads currentPath when called, after
        // any new recording or delete.
        findViewById<IndicatorSeekBar>(R.id.indicatorSeekBar)
            .setOnSeekChangeListener(MySeekChangeListener {
                currentPath
            })
        updateEditTextCount()
    }

    private fun getVipInfo() {
        // PostNoteActivityVipInfoCallback runs on every response. Only members (member > 0) also
        // get the VIP row wired to open the recommend payment screen with true.
        HttpClient.httpClient?.getUserVipStatus { data ->
            PostNoteActivityVipInfoCallback(this).invoke(data)
            if (data.member > 0) {
                findViewById<View>(R.id.note_layout_vip).setOnClickListener {
                    RecommendPayActivity.startRecommendPayActivityForResult(this@PostNoteActivity, true)
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateEditTextCount() {
        findViewById<TextView>(R.id.note_edit_count).setText("${findViewById<EditText>(R.id.note_edit_content).length()}/$maxLength")
        findViewById<EditText>(R.id.note_edit_content).apply {
            val textWatcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    this@PostNoteActivity.findViewById<TextView>(R.id.note_edit_count).setText("${this@PostNoteActivity.findViewById<EditText>(R.id.note_edit_content).length()}/$maxLength")
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            }
            addTextChangedListener(textWatcher)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initToolbar(showType: Int) {
        //重置/删除语音
        findViewById<ImageView>(R.id.note_image_delete).setOnClickListener {
            // Clearing currentPath makes a voice post fail its check until a new recording exists.
            // INVISIBLE hides the cell but keeps its space in the layout.
            currentPath = null
            voiceRecorder?.stopRecording()
            MediaManager.stop()
            findViewById<LinearLayout>(R.id.item_voice_cell).visibility = View.INVISIBLE
        }
        //长按录音
        findViewById<ImageView>(R.id.note_button_voice).setOnTouchListener { v, event ->
            return@setOnTouchListener onListenerSpeaking(v, event)

        }
        // title is a val assigned in every branch, including else, so the compiler accepts its
        // later use in setWhiteStatusBar.
        val title: String
        when (showType) {
            1 -> { //文本
                title = "发送文字"
            }
            2 -> { //图片
                title = "发送图片"
                // Image posts allow up to MAX_PHOTO_COUNT items. Video (type 4) allows one item,
                // tagged "videos".
                photoListAdapter = PhotoListAdapter(MAX_PHOTO_COUNT, null, true, false, this)
                findViewById<RecyclerView>(R.id.note_list_photo).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.note_list_photo).adapter = photoListAdapter
            }
            3 -> { //语音
                findViewById<ConstraintLayout>(R.id.note_layout_voice).visibility = View.VISIBLE
                title = "发送语音"
            }
            4 -> { //视频
                title = "发送视频"
                photoListAdapter = PhotoListAdapter(1, "videos", true, false, this)
                findViewById<RecyclerView>(R.id.note_list_photo).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.note_list_photo).adapter = photoListAdapter
            }
            5 -> { //转发
                title = "转发贴子"
                findViewById<LinearLayout>(R.id.note_layout_forward).visibility = View.VISIBLE
                findViewById<TextView>(R.id.note_forward_content).text = forwardNote?.content
                // Forward preview. An image note shows its first URL, and a video note shows a
                // frame taken from its first URL. A voice note (3) shows a fixed sound icon on the
                // primary colour with 10dp padding. Any other type shows only the text.
                if (arrayOf(2, 4).contains(forwardNote?.type)) {
                    val urls = forwardNote?.avi?.split(",")
                    if (!urls.isNullOrEmpty()) {
                        findViewById<ImageView>(R.id.note_forward_icon).visibility = View.VISIBLE
                        when (forwardNote?.type) {
                            2 -> {
                                findViewById<ImageView>(R.id.note_forward_icon).loadUrl(urls.first())
                            }
                            else -> {
                                MediaManager.getFrame(urls.first()) {
                                    findViewById<ImageView>(R.id.note_forward_icon).loadUrl(it)
                                }
                            }
                        }
                    }
                } else if (forwardNote?.type == 3) {
                    findViewById<ImageView>(R.id.note_forward_icon).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.note_forward_icon).setImageResource(R.drawable.ic_sound_recording_white)
                    findViewById<ImageView>(R.id.note_forward_icon).setBackgroundResource(R.color.colorPrimary)
                    val padding = dip2px(10f).toInt()
                    findViewById<ImageView>(R.id.note_forward_icon).setPadding(padding, padding, padding, padding)
                }
            }
            6 -> { //编辑
                title = "编辑帖子"
                // Edit mode hides the recommend and location rows. The text is filled later from
                // the fetched note detail, not from the intent.
                findViewById<View>(R.id.note_include_recommend).visibility = View.GONE
                findViewById<View>(R.id.note_include_location).visibility = View.GONE
                findViewById<View>(R.id.note_line).visibility = View.GONE
                HttpClient.httpClient?.getNoteDetail(forwardNote?.id) {
                    findViewById<EditText>(R.id.note_edit_content).setText(it.content)
                }
                // Media notes get a fresh adapter filled from avi. They keep the note's
                // limit_time, so confirmPostNote sends it again through getLimitTime.
                if (forwardNote?.type == 2 || forwardNote?.type == 4) {
                    photoListAdapter = if (forwardNote?.type == 4) PhotoListAdapter(
                        1,
                        "videos",
                        true,
                        false,
                        this
                    ) else PhotoListAdapter(MAX_PHOTO_COUNT, null, true, false, this)
                    val photoList = mutableListOf<ValueData>()
                    findViewById<RecyclerView>(R.id.note_list_photo).visibility = View.VISIBLE
                    forwardNote?.avi?.split(",")?.forEach { url ->
                        photoList.add(ValueData(url))
                    }
                    photoListAdapter?.setLimitTime(forwardNote?.limit_time ?: 0)
                    findViewById<RecyclerView>(R.id.note_list_photo).adapter = photoListAdapter
                    photoListAdapter?.setNewData(photoList)
                } else if (forwardNote?.type == 3) {
                    // Voice notes restore limitTime and take the remote avi as currentPath.
                    // confirmPostNote sends such an http path without converting it.
                    photoListAdapter?.setLimitTime(forwardNote?.limit_time ?: 0)
                    limitTime = forwardNote?.limit_time ?: 0
                    findViewById<LinearLayout>(R.id.item_voice_cell).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.note_layout_voice).visibility = View.VISIBLE
                    forwardNote?.avi?.let {
                        MediaManager.getVoiceTimeLength(it, PostNoteActivityVoiceLengthCallback(it, this))
                        currentPath = it
                    }
                }
            }
            else -> title = "发帖子"
        }
        setWhiteStatusBar(title)
        // Same toolbar setup as in onCreate. The confirm listener set here is later replaced
        // there.
        findViewById<View>(R.id.toolbar_layout).apply {
            findViewById<SuperTextView>(R.id.menu_text_back).apply {
                text = "取消"
            }
            findViewById<SuperTextView>(R.id.toolbar_menu_text).apply {
                visibility = View.VISIBLE
                text = "确认"
                setOnClickListener {
                    confirmPostNote(showType)
                }
            }
            findViewById<SuperTextView>(R.id.menu_text_back).apply {
                setShowState(false)
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                setPadding(context.dip2px(18f).toInt(), 0, 0, 0)
            }
        }
    }

    /**
     * Press-and-hold recording: down starts recording, move is left unhandled, and any other
     * action ends the gesture. The result is the touch listener's return value.
     */
    private fun onListenerSpeaking(
        v: View,
        event: MotionEvent
    ): Boolean {
        var handled = true
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                println("MotionEvent.ACTION_DOWN")
                // Stops any playing voice before a new recording starts.
                MediaManager.stop()
                findViewById<LinearLayout>(R.id.item_voice_cell).visibility = View.VISIBLE
                try {
                    v.isPressed = true
                    voiceRecorder?.startRecording(this)
                } catch (e: Exception) {
                    // If starting fails, the button is released so it does not stay shown as
                    // pressed.
                    v.isPressed = false
                    e.printStackTrace()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                println("MotionEvent.ACTION_MOVE")
                handled = false
            }
            else -> {
                println("MotionEvent.ACTION_UP")
                v.isPressed = false
                // y is relative to the button, so a negative value means the finger was lifted
                // above its top edge, and the recording is dropped.
                if (event.y < 0) {
                    //放弃录音
                    voiceRecorder?.discardRecording()
                } else {
                    try {
                        //保存录音
                        val voiceLength = voiceRecorder?.stopRecording() ?: 0 //获取录制时间
                        // limitTime is updated even for short recordings. currentPath and the seek
                        // bar change only when the length is above 1: a length of 5 sets the seek
                        // bar max to 5f, while 1 keeps the previous path.
                        limitTime = voiceLength
                        if (voiceLength > 1) {
                            voiceRecorder?.getVoiceFilePath()?.apply {
                                initSeekBar(this, voiceLength)
                            }
                        } else {

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return handled
    }

    /**
     * Sets the seek bar range to the recording length and makes file the path that playback and
     * posting use.
     */
    internal fun initSeekBar(file: String, length: Int) {
        findViewById<IndicatorSeekBar>(R.id.indicatorSeekBar).apply {
            max = length.toFloat()
        }
        currentPath = file
    }

    /**
     * Sends the type, text and the adapter's URL text as a draft. The activity finishes only when
     * the request's callback runs.
     */
    internal fun saveDraft(showType: Int) {
        val content = findViewById<EditText>(R.id.note_edit_content).text.toString()
        HttpClient.httpClient?.saveDraft(showType, content, photoListAdapter?.getUrlsText()) {
            finish()
        }
    }

    /**
     * Voice to post: a local recording file, or the edited note's remote avi. It is null after a
     * delete.
     */
    var currentPath: String? = null
    private fun confirmPostNote(showType: Int) {
        val content = findViewById<EditText>(R.id.note_edit_content).text.toString()
        findViewById<EditText>(R.id.note_edit_content).hideSoftInput()
        // Edit mode (6) checks the input by the original note's type and sends as 6 (an edit). If
        // that type is null or outside 1..5, no branch runs and nothing is posted.
        val type = if (showType == 6) forwardNote?.type else showType
        when (type) {
            1, 5 -> { //文字, 转发
                // Text and forward posts need non-empty text. No media is sent and the limit is 0.
                // The forwarded id is set only when the type is 5.
                if (content.isEmpty()) {
                    ToastUtils.toast("输入不能为空")
                    return
                }
                HttpClient.httpClient?.postNote(
                    this,
                    useRecommend,
                    showType,
                    atEditTextManager, null,
                    longitude ?: "",
                    latitude ?: "",
                    location ?: "",
                    if (type == 5) forwardNote?.id else null,
                    0,
                    forwardNote?.id
                ) {
                    finish()
                }
            }
            2, 4 -> { //图片, 视频
                // Media posts need at least one adapter item. The message asks for images even
                // when posting a video.
                val urls: MutableList<ValueData>? = photoListAdapter?.data
                if (urls.isNullOrEmpty()) {
                    ToastUtils.toast("上传图片不能为空")
                    return
                }
                // Media URLs go as the adapter's joined text, and the limit comes from the
                // adapter.
                HttpClient.httpClient?.postNote(
                    this,
                    useRecommend,
                    showType,
                    atEditTextManager,
                    photoListAdapter?.getUrlsText(),
                    longitude ?: "",
                    latitude ?: "",
                    location ?: "",
                    null,
                    photoListAdapter?.getLimitTime() ?: 0,
                    forwardNote?.id
                ) {
                    finish()
                }
            }
            3 -> { //语音
                // Voice posts need a path. It is set by a recording longer than 1, or by loading a
                // voice note for editing.
                if (currentPath.isNullOrEmpty()) {
                    ToastUtils.toast("录制一段话再发送吧!")
                    return
                }
                val callback: (String) -> Unit = ConfirmPostNoteCallback(this, showType)
                callback.apply {
                    // A path of more than four characters starting with "http" is already
                    // uploaded, such as a note being edited, so it goes straight to the callback.
                    // A local path such as a recording file is converted first.
                    if (currentPath?.length ?: 0 > 4 && currentPath?.substring(0..3) == "http") {
                        currentPath?.let { invoke(it) }
                        return
                    }
                    // The local file is converted to MP3 and uploaded under "audios", and the
                    // upload result goes to the same callback. A null path returns from
                    // confirmPostNote before conversion starts.
                    AndroidAudioConverter.with(this@PostNoteActivity)
                        // Your current audio file
                        .setFile(File(currentPath ?: return))
                        // Your desired audio format
                        .setFormat(AudioFormat.MP3)
                        // An callback to know when conversion is finished
                        .setCallback(object : IConvertCallback {
                            override fun onSuccess(convertedFile: File?) {
                                // A null converted file returns from onSuccess without uploading
                                // anything.
                                HttpClient.httpClient?.uploadFile(this@PostNoteActivity, convertedFile ?: return, "audios", false, callback)
                            }

                            override fun onFailure(error: Exception?) {
                                // Failures are only printed. The user gets no message, and the
                                // activity stays open.
                                error?.printStackTrace()
                            }
                        })
                        // Start conversion
                        .convert()

                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with no data, or without RESULT_OK, are ignored.
        data?.let {
            println("onActivityResult $requestCode")
            if (resultCode == Activity.RESULT_OK) {
                // The recommend picker returns useRecommend, and the row label follows it.
                if (requestCode == REQUEST_CODE_RECOMMEND) {
                    useRecommend = it.getBooleanExtra("useRecommend", false)
                    runOnUiThread {
                        findViewById<View>(R.id.note_include_recommend)
                            .findViewById<TextView>(R.id.item_cell_value).text = if (useRecommend) "已使用" else "未使用"
                    }
                } else if (requestCode == REQUEST_CODE_LOCATION) {
                    // The location picker returns three strings. The location name replaces the
                    // row title.
                    longitude = it.getStringExtra("longitude")
                    latitude = it.getStringExtra("latitude")
                    location = it.getStringExtra("location")
                    runOnUiThread {
                        findViewById<View>(R.id.note_include_location)
                            .findViewById<SuperTextView>(R.id.item_cell_title).text = location
                    }
                } else {
                    // Any other request code is passed to atEditTextManager.onResult with the
                    // result data.
                    atEditTextManager?.onResult(it)
                }
            }
        }
    }

    companion object {

        /**
         * The type and note travel as the "type" extra and putAny, which onCreate reads back.
         * Start goes through checkCanCommend and the posting convention first.
         */
        fun startPostNoteActivity(context: FragmentActivity, type: Int?, note: Note? = null) = StartPostNoteActivityTask(context, type, note)()

        /**
         * Hands SquareConventionTask, built with the callback, to checkCanCommend on the given
         * activity.
         */
        internal fun showSquareConvention(context: FragmentActivity, callback: () -> Unit) {
            context.checkCanCommend(SquareConventionTask(context, callback))
        }

        /**
         * Item limit for image posts and for editing image notes.
         */
        const val MAX_PHOTO_COUNT = 9
    }

}
