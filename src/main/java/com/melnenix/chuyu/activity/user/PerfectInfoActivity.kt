/*
 * Collects a new user's profile (avatar, nickname, sex, birthday, attribute with degree, emotional
 * status and up to ProvinceActivity.MAX_COUNT provinces) and submits it. Every choice is written
 * straight into the shared perfectBody as it is made. getPerfectInfo supplies the option lists,
 * and only its callback builds the birthday and province pickers. Until that callback runs,
 * perfectInfo and both picker fields stay null, so taps on those cells do nothing. The confirm
 * button validates perfectBody, posts it and, on the post's callback, opens MainActivity and
 * closes this screen.
 */
package com.melnenix.chuyu.activity.user

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.cydaria.http.ToastUtils
import com.cydaria.http.showLoadingDialog
import com.hyphenate.easeui.adapter.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.activity.MainActivity
import com.melnenix.chuyu.adapter.ProvinceListAdapter
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.PerfectBody
import com.melnenix.chuyu.model.PerfectInfo
import com.melnenix.chuyu.model.ValueData
import com.melnenix.chuyu.utils.dip2px
import com.melnenix.chuyu.utils.hideSoftInput
import com.melnenix.chuyu.utils.loadCircleImage
import kotlinx.android.synthetic.main.activity_perfect_info.*
import kotlinx.android.synthetic.main.custm_picker_view.view.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class PerfectInfoActivity : BaseActivity() {

    /**
     * Option lists from the server; null until the getPerfectInfo callback assigns it.
     */
    var perfectInfo: PerfectInfo? = null
    var birthPickerView: TimePickerView? = null
    var provincePickerView: OptionsPickerView<ValueData>? = null
    /**
     * The adapter hands itself to this callback, which re-checks the footer: below MAX_COUNT
     * provinces it re-adds the add-province footer, otherwise it removes all footers.
     */
    var provinceListAdapter = ProvinceListAdapter {
        if (it.data.size < ProvinceActivity.MAX_COUNT) addFooter() else it.removeAllFooterView()
    }
    /**
     * Renders picked birthdays as year-month-day with zero padding, for example 1998-06-12.
     */
    private var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    /**
     * The single request body that every picker and the avatar upload fill in; its fields stay
     * null until the matching choice is made.
     */
    var perfectBody = PerfectBody()

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_perfect_info)
        setWhiteStatusBar("完善个人信息")

        perfect_cell_sex.findViewById<TextView>(R.id.cell_text_title).text = "选择性别"
        perfect_cell_sex.setOnClickListener {
            // Each cell hides the nickname keyboard first so that the picker is not covered by it.
            perfect_text_nickname.hideSoftInput()
            perfectInfo?.sex_info?.let {
                showOptionsPicker("性别", it) { sex, _ ->
                    perfectBody.sex_id = sex?.id
                    perfect_cell_sex.findViewById<TextView>(R.id.cell_text_value).text = sex?.value
                }
            }
        }

        perfect_cell_birthday.findViewById<TextView>(R.id.cell_text_title).text = "出生日期"
        perfect_cell_birthday.setOnClickListener {
            perfect_text_nickname.hideSoftInput()
            birthPickerView?.show()
        }

        perfect_cell_attribute.findViewById<TextView>(R.id.cell_text_title).text = "属性"
        perfect_cell_attribute.setOnClickListener {
            perfect_text_nickname.hideSoftInput()
            // Builds one degree list per attribute entry, so a second-column index can be used at
            // any first-column position; every entry gets the same degree strings.
            val items = arrayListOf<ArrayList<ValueData>>()
            val degreeArray = resources.getStringArray(R.array.degreeArray)
            perfectInfo?.attribute_info?.forEach {
                val degrees = arrayListOf<ValueData>()
                degreeArray.forEach { degree ->
                    degrees.add(ValueData(degree))
                }
                items.add(degrees)
            }
            perfectInfo?.attribute_info?.let {
                // The result is items[attr][degree]; for example, a third attribute with a second
                // degree reads items[2][1].
                showOptionsPicker("属性", it, items) { attr, degree ->
                    perfectBody.attribute_id = attr?.id
                    perfectBody.degree = degree?.value
                    perfect_cell_attribute.findViewById<TextView>(R.id.cell_text_value).text = attr?.value + " " + degree?.value
                }
            }
        }

        perfect_cell_emotion.findViewById<TextView>(R.id.cell_text_title).text = "感情状况"
        perfect_cell_emotion.setOnClickListener {
            perfect_text_nickname.hideSoftInput()
            perfectInfo?.emotion_info?.let {
                showOptionsPicker("感情状况", it) { emotion, _ ->
                    perfectBody.emotion_id = emotion?.id
                    perfect_cell_emotion.findViewById<TextView>(R.id.cell_text_value).text = emotion?.value
                }
            }
        }

        // Both pickers depend on this response: the province picker is only created when
        // province_list is non-null, and the birth picker is created in either case.
        HttpClient.httpClient?.getPerfectInfo {
            perfectInfo = it
            it.province_list?.let {
                initProvincePicker(it)
            }
            initBirthPicker()
        }

        perfect_image_avatar.setOnClickListener {
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .enableCrop(true)
                .circleDimmedLayer(true)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .compress(true)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: List<LocalMedia>) {
                        result.forEach {
                            // compress(true) is set, so the compressed file path is used for both
                            // the preview and the upload.
                            val file = File(it.compressPath)
                            perfect_image_avatar.loadCircleImage(file)
                            // avatar_url is set only when the upload calls back, so confirming
                            // before that fails the avatar check.
                            HttpClient.httpClient?.uploadFile(this@PerfectInfoActivity, file, "images", false) { url ->
                                perfectBody.avatar_url = url
                            }
                        }
                    }

                    override fun onCancel() {}
                })
        }

        perfect_button_confirm.setOnClickListener {
            perfectBody.nick_name = perfect_text_nickname.text.toString()
            // Province ids are read from the adapter at confirm time, so the list on screen is the
            // one that gets submitted.
            perfectBody.permanent = provinceListAdapter.provinceIds

            checkPerfectBody()?.let {
                // Nothing is sent if validation returns null; otherwise the dialog is shown before
                // the post starts.
                showLoadingDialog()
                HttpClient.httpClient?.postPerfectBody(it) {
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                }
            }
        }
    }

    /**
     * Checks the avatar first and then the nickname, toasting the first missing one and returning
     * null. Sex, birthday, attribute, emotion and provinces are not checked.
     */
    fun checkPerfectBody(): PerfectBody? {
        return when {
            perfectBody.avatar_url.isNullOrBlank() -> {
                ToastUtils.toast("请选择头像")
                null
            }
            perfectBody.nick_name.isNullOrBlank() -> {
                ToastUtils.toast("请输入昵称")
                null
            }
            else -> perfectBody
        }
    }

    private fun initBirthPicker() {
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        // Calendar months start at zero, so this is 1 January 1900; the range runs from that date
        // to the present.
        startDate.set(1900, 0, 1)
        endDate.time = Date()

        birthPickerView = TimePickerBuilder(this) { date, _ ->
            perfectBody.birthday = simpleDateFormat.format(date)
            perfect_cell_birthday.findViewById<TextView>(R.id.cell_text_value).text = perfectBody.birthday
        }.setLayoutRes(R.layout.custm_picker_date) {
            it.iv_cancel.setOnClickListener {
                birthPickerView?.dismiss()
            }
            it.tv_finish.setOnClickListener {
                birthPickerView?.returnData()
                birthPickerView?.dismiss()
            }
            it.tvTitle.text = "出生日期"
        }.setDate(Calendar.getInstance().apply {
            set(1998, 5, 12)
        }).setRangDate(startDate, endDate).build()
    }

    /**
     * Shows a one- or two-column picker and passes the chosen items to selected; the second
     * argument is null when optionsItems2 is null.
     */
    fun <T> showOptionsPicker(
        title: String,
        optionsItems1: List<T>,
        optionsItems2: List<List<T>>? = null,
        selected: (T?, T?) -> Unit
    ) {
        // The variable is declared before building so the layout callback's click listeners can
        // capture it; they only run after the assignment below.
        var pickerView:  OptionsPickerView<T>? = null
        pickerView = OptionsPickerBuilder(this) { options1, options2, _, _ ->
            optionsItems1[options1]?.let {
                selected.invoke(
                    it,
                    optionsItems2?.get(options1)?.get(options2))
            }
        }.setLayoutRes(R.layout.custm_picker_view) { itemView ->
            itemView.iv_cancel.setOnClickListener {
                pickerView?.dismiss()
            }
            itemView.tv_finish.setOnClickListener {
                pickerView?.returnData()
                pickerView?.dismiss()
            }
            itemView.tvTitle.text = title
        }.build()
        pickerView?.setPicker(optionsItems1, optionsItems2, null)
        pickerView?.show()
    }

    /**
     * Builds a single-column province picker, attaches the adapter to the list, and adds the first
     * add-province footer.
     */
    private fun initProvincePicker(provinceList: List<ValueData>) {
        provincePickerView = OptionsPickerBuilder(this) { options1, _, _, _ ->
            val province = provinceList[options1]
            if (province != null) {
                // 重复城市不提交
                val isExist = provinceListAdapter.data.any {
                    it.id == province.id
                }

                if (!isExist) {
                    provinceListAdapter.addData(province)

                    // The footer is re-checked after each addition; reaching MAX_COUNT removes it,
                    // so no more provinces can be picked.
                    if (provinceListAdapter.data.size < ProvinceActivity.MAX_COUNT) addFooter()
                    else provinceListAdapter.removeAllFooterView()
                }
            }
        }.setLayoutRes(R.layout.custm_picker_view) { itemView ->
            itemView.iv_cancel.setOnClickListener {
                provincePickerView?.dismiss()
            }
            itemView.tv_finish.setOnClickListener {
                provincePickerView?.returnData()
                provincePickerView?.dismiss()
            }
            itemView.tvTitle.text = "省份"
        }.build()
        provincePickerView?.setPicker(provinceList, null, null)
        perfect_city_list.adapter = provinceListAdapter
        addFooter()
    }

    /**
     * Adds the footer only when none exists and the list is below MAX_COUNT, which keeps repeated
     * calls from stacking footers.
     */
    private fun addFooter() {
        if (provinceListAdapter.footerLayoutCount <= 0 &&
                provinceListAdapter.data.size < ProvinceActivity.MAX_COUNT) {
            val footView = LayoutInflater.from(this).inflate(R.layout.item_city_add, null)
            // The footer is laid out as a flow item alongside the province entries instead of
            // below them.
            provinceListAdapter.footerViewAsFlow = true
            provinceListAdapter.addFooterView(footView)
            // Each footer is 53dp wide with a 5dp margin on every side, converted to pixels for
            // this device.
            val lp = LinearLayout.LayoutParams(dip2px(this@PerfectInfoActivity, 53f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            val margin = dip2px(this@PerfectInfoActivity, 5f).toInt()
            lp.topMargin = margin
            lp.marginStart = margin
            lp.bottomMargin = margin
            lp.marginEnd = margin
            footView.layoutParams = lp
            footView.setOnClickListener {
                // Tapping the footer opens the province picker; it stays null, so nothing happens,
                // when no province list was received.
                provincePickerView?.show()
            }
        }
    }

}
