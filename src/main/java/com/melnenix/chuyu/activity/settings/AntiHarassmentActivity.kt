/*
 * Loads the anti-harassment settings from the server, lets the user edit them on one screen, and
 * sends them back when confirm is pressed. All work starts in the getHarassmentConfig callback.
 * initAttrView builds the two switch-and-list filter sections, a second request fills the
 * attribute section, and initCheckView wires the verification rows and up to three question rows.
 * The listeners write into one shared config object as the user acts. The confirm handler copies
 * adapter selections and question text into that object, sends it with changeHarassmentConfig, and
 * closes the screen from that call's callback.
 */
package com.melnenix.chuyu.activity.settings

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kyleduo.switchbutton.SwitchButton
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.adapter.AntiItemAdapter
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.AntiCheckItem
import com.melnenix.chuyu.model.HarassmentConfig

class AntiHarassmentActivity : BaseActivity() {
    /**
     * The three question rows. The lazy delegate defers findViewById until first use, after
     * setContentView. Index i here pairs with numbers[i] for the row title.
     */
    private val questionViewList by lazy {
        arrayOf<View>(findViewById(R.id.include_layout_question1), findViewById(R.id.include_layout_question2), findViewById(R.id.include_layout_question3)).toList()
    }
    /**
     * Labels for question titles, indexed like questionViewList, so valid indices are 0 to 2.
     */
    private val numbers = arrayOf("一","二","三")

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any findViewById, including the lazy questionViewList.
        setContentView(R.layout.activity_anti_harassment)
        setToolbarTitle("防骚扰设置")
        setWhiteStatusBar()

        // Everything else is built inside this callback. Until the config arrives, no row is wired
        // and the confirm button has no listener. The one config object received here is shared by
        // every listener below and is changed in place.
        HttpClient.httpClient?.getHarassmentConfig { config ->
            val realAdapter = initAttrView(findViewById(R.id.anti_layout_real),
                arrayListOf(
                    AntiCheckItem(title = "仅限实人认证用户加我好友",
                        isChecked = (config.add_authentication == 1), id = 1),
                    AntiCheckItem(title = "仅限上传照片的实人认证用户加我好友",
                        isChecked = (config.add_authenticationandphoto == 1), id = 2)
                ),
                isChecked = config.authentication_open == 1,
                title = "实人认证筛选",
                tip = "开启后，仅限选定条件的用户加我好友"
            ){ checked ->
                config.authentication_open = if(checked) 1 else 0
            }
            // This stays null until the nested getEditUserData callback runs. A confirm before
            // then keeps the loaded attributes_str.
            var attributeAdapter: AntiItemAdapter? = null
            // Attribute rows come from the user's attribute_list. A row starts checked if its
            // parsed id is found in the loaded attributes_str.
            HttpClient.httpClient?.getEditUserData { editUserData ->
                val itemList = ArrayList<AntiCheckItem>()
                editUserData.attribute_list?.forEach {
                    // An id that doesn't parse as an Int becomes null; for example "12" gives 12
                    // and "a" gives null.
                    val id = it?.id?.toIntOrNull()
                    itemList.add(AntiCheckItem(title = "仅限${it?.value}属性用户加我好友",
                        isChecked = (config.attributes_str?.contains(id) == true),
                        id = id)
                    )
                }
                // The switch callback writes only attributes_open. Per-item choices are read back
                // from this adapter at confirm time.
                attributeAdapter = initAttrView(findViewById(R.id.anti_layout_sub),
                    itemList,
                    isChecked = config.attributes_open == 1,
                    title = "属性筛选",
                    tip = "开启后，只允许选定的属性用户加我好友，支持多选"
                ){  isChecked ->
                    config.attributes_open = if(isChecked) 1 else 0
                }
            }
            // Wires the verification and question rows against the same config object the confirm
            // handler sends.
            initCheckView(config)
            // Adapter item choices reach config only here. The switches, verification rows and
            // cipher field have already written their flags as they changed.
            findViewById<Button>(R.id.anti_button_confirm).setOnClickListener {
                // Items are matched by the ids given above: 1 and 2 map to the two real-person
                // flags, and any other id is ignored.
                realAdapter.data.forEach {
                    when(it.id){
                        1 -> config.add_authentication = if(it.isChecked) 1 else 0
                        2 -> config.add_authenticationandphoto = if(it.isChecked) 1 else 0
                    }
                }
                config.attributes_str = attributeAdapter?.getSelectedIds() ?: config.attributes_str
                // All three rows are read, hidden ones included. Rows hidden by removal were
                // cleared, and empty rows add no question.
                val list = ArrayList<String>()
                questionViewList.forEach {
                    val value = it.findViewById<EditText>(R.id.item_edit_question).text.toString()
                    if (value.isNotEmpty()) list.add(value)
                }
                // The whole list is replaced, in row order; for example rows "A", "", "B" give
                // ["A", "B"].
                config.question_str = list
                // The activity closes only when this callback runs.
                HttpClient.httpClient?.changeHarassmentConfig(config) {
                    finish()
                }
            }
        }
    }

    /**
     * The none row's checkbox is always derived: it is checked exactly when is_verification,
     * question_open and cipher_open are all 0. Every toggle recomputes it, and the question rows
     * are filled from question_str.
     */
    fun initCheckView(config: HarassmentConfig){
        val noneLayout = findViewById<View>(R.id.include_layout_none)
        val antiLayoutCipher = findViewById<LinearLayout>(R.id.anti_layout_cipher)
        val antiLayoutQuestion = findViewById<LinearLayout>(R.id.anti_layout_question)
        noneLayout.findViewById<CheckBox>(R.id.item_check_box)
            .isChecked = (config.is_verification == 0 && config.question_open == 0 && config.cipher_open == 0)
        noneLayout.findViewById<TextView>(R.id.item_text_value).text = "无需验证"
        // Only sets, never toggles. It clears the other three rows and their flags and hides both
        // panels, so clicking it again changes nothing.
        noneLayout.setOnClickListener {
            noneLayout.findViewById<CheckBox>(R.id.item_check_box).isChecked = true
            findViewById<View>(R.id.include_layout_check).findViewById<CheckBox>(R.id.item_check_box).isChecked = false
            findViewById<View>(R.id.include_layout_cipher).findViewById<CheckBox>(R.id.item_check_box).isChecked = false
            findViewById<View>(R.id.include_layout_question).findViewById<CheckBox>(R.id.item_check_box).isChecked = false
            antiLayoutCipher.visibility = View.GONE
            antiLayoutQuestion.visibility = View.GONE
            config.is_verification = 0
            config.question_open = 0
            config.cipher_open = 0
        }

        val checkView = findViewById<View>(R.id.include_layout_check)
        checkView.findViewById<CheckBox>(R.id.item_check_box).isChecked = (config.is_verification == 1)
        checkView.findViewById<TextView>(R.id.item_text_value).text = "需要验证"
        // Flips the row's checkbox first, then writes the flag from the new checkbox state.
        checkView.setOnClickListener {
            checkView.findViewById<CheckBox>(R.id.item_check_box)
                .isChecked = !checkView.findViewById<CheckBox>(R.id.item_check_box).isChecked
            config.is_verification = if(checkView.findViewById<CheckBox>(R.id.item_check_box).isChecked) 1 else 0
            noneLayout.findViewById<CheckBox>(R.id.item_check_box)
                .isChecked = (config.is_verification == 0 && config.question_open == 0 && config.cipher_open == 0)
        }

        val cipherView = findViewById<View>(R.id.include_layout_cipher)
        cipherView.findViewById<TextView>(R.id.item_text_value).text = "需要暗号"
        cipherView.findViewById<ImageView>(R.id.item_image_tip).visibility = View.VISIBLE
        cipherView.findViewById<CheckBox>(R.id.item_check_box).isChecked = (config.cipher_open == 1)
        antiLayoutCipher.visibility = if(cipherView.findViewById<CheckBox>(R.id.item_check_box).isChecked) View.VISIBLE else View.GONE
        // The text is set before the watcher is attached, so loading doesn't fire it. After that,
        // each edit writes cipher_str at once.
        findViewById<EditText>(R.id.anti_text_cipher).setText(config.cipher_str)
        findViewById<EditText>(R.id.anti_text_cipher).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }
            override fun afterTextChanged(s: Editable?) {
                config.cipher_str = s?.toString()
            }
        })
        // Hiding the cipher panel leaves cipher_str as it was typed.
        cipherView.setOnClickListener {
            cipherView.findViewById<CheckBox>(R.id.item_check_box)
                .isChecked = !cipherView.findViewById<CheckBox>(R.id.item_check_box).isChecked
            config.cipher_open = if(cipherView.findViewById<CheckBox>(R.id.item_check_box).isChecked) 1 else 0
            antiLayoutCipher.visibility = if(cipherView.findViewById<CheckBox>(R.id.item_check_box).isChecked) View.VISIBLE else View.GONE
            noneLayout.findViewById<CheckBox>(R.id.item_check_box)
                .isChecked = (config.is_verification == 0 && config.question_open == 0 && config.cipher_open == 0)
        }

        val questionView = findViewById<View>(R.id.include_layout_question)
        questionView.findViewById<CheckBox>(R.id.item_check_box).isChecked = (config.question_open == 1)
        antiLayoutQuestion.visibility = if(questionView.findViewById<CheckBox>(R.id.item_check_box).isChecked) View.VISIBLE else View.GONE
        questionView.findViewById<TextView>(R.id.item_text_value).text = "需要答题"
        questionView.findViewById<ImageView>(R.id.item_image_tip).visibility = View.VISIBLE
        questionView.setOnClickListener {
            questionView.findViewById<CheckBox>(R.id.item_check_box)
                .isChecked = !questionView.findViewById<CheckBox>(R.id.item_check_box).isChecked
            config.question_open = if(questionView.findViewById<CheckBox>(R.id.item_check_box).isChecked) 1 else 0
            antiLayoutQuestion.visibility = if(questionView.findViewById<CheckBox>(R.id.item_check_box).isChecked) View.VISIBLE else View.GONE
            noneLayout.findViewById<CheckBox>(R.id.item_check_box)
                .isChecked = (config.is_verification == 0 && config.question_open == 0 && config.cipher_open == 0)
        }
        // Shows one row per stored question and also reveals the next row, empty. For example, one
        // stored question shows rows 1 and 2, with row 2 empty. With two, the second pass puts the
        // stored text into the row the first pass emptied, and then reveals row 3.
        config.question_str?.forEachIndexed { i: Int, s: String ->
            val itemView = questionViewList[i]
            itemView.visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.item_text_title).text = "问题${numbers[i]}"
            itemView.findViewById<EditText>(R.id.item_edit_question).setText(s)
            val realIndex = i + 1
            // A row with a following row gets the remove icon instead of the add link, because the
            // row after it now holds the add action.
            if(realIndex < questionViewList.size){
                itemView.findViewById<ImageView>(R.id.item_image_x).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.item_text_add).visibility = View.GONE
                val nextView = questionViewList[realIndex]
                nextView.visibility = View.VISIBLE
                nextView.findViewById<EditText>(R.id.item_edit_question).setText(null)
                // The revealed row shows the add link if another row follows it, and otherwise the
                // remove icon, since it is the last row.
                if(realIndex + 1 < questionViewList.size){
                    nextView.findViewById<ImageView>(R.id.item_image_x).visibility = View.GONE
                    nextView.findViewById<TextView>(R.id.item_text_add).visibility = View.VISIBLE
                }else{
                    nextView.findViewById<ImageView>(R.id.item_image_x).visibility = View.VISIBLE
                    nextView.findViewById<TextView>(R.id.item_text_add).visibility = View.GONE
                }
            }
        }
        // Add reveals the next row empty and swaps this row's add link for the remove icon. On the
        // last row it does nothing.
        questionViewList.forEachIndexed { i, itemView ->
            itemView.findViewById<TextView>(R.id.item_text_add).setOnClickListener {
                val realIndex = i + 1
                if(realIndex < questionViewList.size){
                    itemView.findViewById<ImageView>(R.id.item_image_x).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.item_text_add).visibility = View.GONE
                    val nextView = questionViewList[realIndex]
                    nextView.visibility = View.VISIBLE
                    nextView.findViewById<EditText>(R.id.item_edit_question).setText(null)
                    if(realIndex + 1 < questionViewList.size){
                        nextView.findViewById<ImageView>(R.id.item_image_x).visibility = View.GONE
                        nextView.findViewById<TextView>(R.id.item_text_add).visibility = View.VISIBLE
                    }else{
                        nextView.findViewById<ImageView>(R.id.item_image_x).visibility = View.VISIBLE
                        nextView.findViewById<TextView>(R.id.item_text_add).visibility = View.GONE
                    }
                }
            }
            // Removing a middle row shifts the text up rather than hiding that row. For example,
            // with rows A, B, C visible, removing row 0 hides row 2, the texts become B, C, "",
            // and row 1 gets the add link back.
            itemView.findViewById<ImageView>(R.id.item_image_x).setOnClickListener {
                if(i == questionViewList.size - 1){
                    itemView.visibility = View.GONE
                    itemView.findViewById<EditText>(R.id.item_edit_question).setText(null)
                }else if(i + 1 < questionViewList.size){
                    // Hide the last visible row and shift the following questions up by one
                    getLastView().visibility = View.GONE
                    // Runs front to back, so each row copies its successor's text before that
                    // successor is overwritten.
                    for(j in i until questionViewList.size){
                        questionViewList[j].let { currentView ->
                            if(j + 1 < questionViewList.size){
                                val nextView = questionViewList[j + 1]
                                currentView.findViewById<EditText>(R.id.item_edit_question)
                                    .setText(nextView.findViewById<EditText>(R.id.item_edit_question).text)
                            }else{
                                currentView.findViewById<EditText>(R.id.item_edit_question).setText(null)
                            }
                        }
                    }
                    // After the hide, the new last visible row takes over the add link.
                    val currentView = getLastView()
                    currentView.findViewById<ImageView>(R.id.item_image_x).visibility = View.GONE
                    currentView.findViewById<TextView>(R.id.item_text_add).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Returns the highest-index visible row, or the first row when none is visible.
     */
    fun getLastView(): View{
        var lastView = questionViewList[0]
        questionViewList.forEach {
            if(it.visibility == View.VISIBLE){
                lastView = it
            }
        }
        return lastView
    }

    /**
     * Builds one filter section: it sets the list adapter, title, tip and switch state, and shows
     * the content panel only while the switch is on. callBack receives each new switch state. The
     * adapter is returned so the caller can read item choices later.
     */
    private fun initAttrView(view: View, data: ArrayList<AntiCheckItem>, isChecked: Boolean = false, title: String?, tip: String?, callBack: (Boolean) -> Unit): AntiItemAdapter {
        val adapter = AntiItemAdapter(data)
        view.findViewById<RecyclerView>(R.id.anti_list_item).adapter = adapter
        view.findViewById<TextView>(R.id.anti_text_tip).text = tip
        view.findViewById<TextView>(R.id.anti_text_title).text = title
        view.findViewById<SwitchButton>(R.id.switchButton).isChecked = isChecked
        view.findViewById<LinearLayout>(R.id.item_anti_content).visibility = if(isChecked) View.VISIBLE else View.GONE
        // The lambda's isChecked hides the parameter of the same name, so the panel follows the
        // new switch state, not the starting one.
        view.findViewById<SwitchButton>(R.id.switchButton).setOnCheckedChangeListener { buttonView, isChecked ->
            view.findViewById<LinearLayout>(R.id.item_anti_content).visibility = if(isChecked) View.VISIBLE else View.GONE
            callBack(isChecked)
        }
        return adapter
    }
}
