/*
 * Profile editing screen. Every time it resumes, it asks the shared HTTP client for the user's
 * editable data through a UserDataUpdater. initUserInfo then fills each title/value cell from an
 * EditUserData and VipStatus and attaches its click behaviour: a dedicated listener, a picker, or
 * a jump to another activity. initBirthPicker must run before the birthday cell is tapped, or the
 * tap does nothing. A picked avatar comes back through onActivityResult and is previewed locally
 * before it is uploaded.
 */
package com.melnenix.chuyu.activity.user

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.hyphenate.easeui.adapter.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.activity.MainActivity
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.EditUserData
import com.melnenix.chuyu.model.VipStatus
import com.melnenix.chuyu.utils.loadCircleImage
import com.melnenix.chuyu.utils.startNewActivity
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.activity_profile_edit.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 修改资料 页面
 */
class ProfileEditActivity : BaseActivity() {

    /**
     * Stays null until initBirthPicker runs; the birthday cell uses a safe call, so taps before
     * that are ignored.
     */
    var birthPickerView: TimePickerView? = null
    /**
     * Parses the endDate given to initBirthPicker, so it must look like "2002-03-15". A string
     * that does not parse makes parse throw.
     */
    var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_edit)
        setWhiteStatusBar("修改资料")
    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume refreshes the cells each time the screen comes back into
        // view, including after the album, province, profession or tag screens close.
        update()
    }

    fun update() {
        // When httpClient is null, no request is made and the cells keep their current contents.
        HttpClient.httpClient?.getEditUserData(
            UserDataUpdater(
                this@ProfileEditActivity
            )
        )
    }

    override fun finish() {
        // The base finish runs first, then MainActivity is started, so closing this screen through
        // finish always opens MainActivity.
        super.finish()
        startNewActivity(MainActivity::class.java)
    }

    fun initBirthPicker(endDate: String?) {
        val startDate = Calendar.getInstance()
        val endCalendar = Calendar.getInstance()
        // Calendar months are zero-based, so (1900, 0, 1) is 1 January 1900, the earliest
        // selectable date.
        startDate.set(1900, 0, 1)
        // A null endDate caps the range at the current moment. For example, "2002-03-15" caps it
        // at 15 March 2002.
        val endDT = endDate?.let { simpleDateFormat.parse(it) } ?: Date()
        endCalendar.time = endDT
        val selectedDate = Calendar.getInstance()
        // Month 5 is June, so the wheel starts on 12 June 1998 whatever birthday the user already
        // has.
        selectedDate.set(1998, 5, 12)
        // Rebuilding replaces any earlier picker, so each call resets the range and initial date.
        birthPickerView = TimePickerBuilder(this, BirthdayTimeSelectListener(this))
            .setLayoutRes(R.layout.custm_picker_date, BirthdayPickerCustomListener(this))
            .setDate(selectedDate)
            .setRangDate(startDate, endCalendar)
            .build()
    }

    fun initUserInfo(userInfo: EditUserData, vip: VipStatus) {
        // Each cell uses the same included layout with cell_text_title and cell_text_value, so
        // every block below repeats the same title, value, listener pattern.
        profile_include_avatar.findViewById<TextView>(R.id.cell_text_title).text = "头像"
        profile_include_avatar.findViewById<TextView>(R.id.cell_text_value)
            .visibility = View.INVISIBLE
        val avatar = profile_include_avatar.findViewById<CircleImageView>(R.id.cell_image_avatar)
        avatar.loadCircleImage(userInfo.avatar_url)
        profile_include_avatar.setOnClickListener {
            // Single-image gallery with circular crop and compression. The result returns through
            // onActivityResult, and compression is what makes compressPath usable there.
            PictureSelector.create(this)
                .openGallery(PictureConfig.TYPE_IMAGE)
                .selectionMode(PictureConfig.SINGLE)
                .enableCrop(true)
                .circleDimmedLayer(true)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .compress(true)
                .forResult(188)
        }

        profile_include_album.findViewById<TextView>(R.id.cell_text_title).text = "个人相册"
        // Album, city and profession cells show no value here. Only the hint is cleared, and
        // tapping opens a separate activity.
        profile_include_album.findViewById<TextView>(R.id.cell_text_value).hint = ""
        profile_include_album.setOnClickListener {
            startNewActivity(AlbumActivity::class.java)
        }

        profile_include_nickname.findViewById<TextView>(R.id.cell_text_title).text = "昵称"
        profile_include_nickname.findViewById<TextView>(R.id.cell_text_value).text =
            userInfo.nick_name ?: ""
        // Listeners receive the userInfo snapshot current at this call. Each later initUserInfo
        // call replaces them with new instances holding fresher data.
        profile_include_nickname.setOnClickListener(NicknameClickListener(this, userInfo))

        profile_include_sex.findViewById<TextView>(R.id.cell_text_title).text = "性别"
        profile_include_sex.findViewById<TextView>(R.id.cell_text_value).text = userInfo.sex ?: ""
        // Sex and attribute are the only cells whose listeners receive the VIP status.
        profile_include_sex.setOnClickListener(SexClickListener(this, userInfo, vip))

        profile_include_birthday.findViewById<TextView>(R.id.cell_text_title).text = "生日"
        profile_include_birthday.findViewById<TextView>(R.id.cell_text_value).text =
            userInfo.birthday ?: ""
        // The lambda reads birthPickerView at tap time, so a picker built after this call is still
        // used.
        profile_include_birthday.setOnClickListener { birthPickerView?.show() }

        profile_include_declaration.findViewById<TextView>(R.id.cell_text_title).text = "交友宣言"
        profile_include_declaration.findViewById<TextView>(R.id.cell_text_value).text =
            userInfo.declaration ?: ""
        profile_include_declaration.setOnClickListener(DeclarationClickListener(this, userInfo))

        profile_include_attribute.findViewById<TextView>(R.id.cell_text_title).text = "属性"
        profile_include_attribute.findViewById<TextView>(R.id.cell_text_value).text =
            userInfo.attribute ?: ""
        // The attribute listener also receives its own cell view, unlike the other listeners.
        profile_include_attribute.setOnClickListener(
            AttributeClickListener(profile_include_attribute, this, userInfo, vip)
        )

        profile_include_emotion.findViewById<TextView>(R.id.cell_text_title).text = "感情状况"
        profile_include_emotion.findViewById<TextView>(R.id.cell_text_value).text =
            userInfo.emotion ?: ""
        profile_include_emotion.setOnClickListener(EmotionMenuClickListener(this, userInfo))

        profile_include_sexo.findViewById<TextView>(R.id.cell_text_title).text = "性取向"
        profile_include_sexo.findViewById<TextView>(R.id.cell_text_value).text =
            userInfo.sex_orientation ?: ""
        profile_include_sexo.setOnClickListener(SexOrientationMenuClickListener(this, userInfo))

        profile_include_age.findViewById<TextView>(R.id.cell_text_title).text = "入圈时间"
        profile_include_age.findViewById<TextView>(R.id.cell_text_value).text =
            userInfo.circle_age ?: ""
        profile_include_age.setOnClickListener(CircleAgeClickListener(this, userInfo))

        profile_include_height.findViewById<TextView>(R.id.cell_text_title).text = "身高"
        profile_include_height.findViewById<TextView>(R.id.cell_text_value).text =
            userInfo.height ?: ""
        profile_include_height.setOnClickListener(HeightClickListener(this, userInfo))

        profile_include_weight.findViewById<TextView>(R.id.cell_text_title).text = "体重"
        profile_include_weight.findViewById<TextView>(R.id.cell_text_value).text =
            userInfo.weight ?: ""
        profile_include_weight.setOnClickListener(WeightClickListener(this, userInfo))

        profile_include_city.findViewById<TextView>(R.id.cell_text_title).text = "常驻省份"
        profile_include_city.findViewById<TextView>(R.id.cell_text_value).hint = ""
        profile_include_city.setOnClickListener {
            startNewActivity(ProvinceActivity::class.java)
        }

        profile_include_salary.findViewById<TextView>(R.id.cell_text_title).text = "月薪"
        profile_include_salary.findViewById<TextView>(R.id.cell_text_value).text =
            userInfo.mon_pay ?: ""
        profile_include_salary.setOnClickListener(SalaryClickListener(this, userInfo))

        profile_include_education.findViewById<TextView>(R.id.cell_text_title).text = "学历"
        profile_include_education.findViewById<TextView>(R.id.cell_text_value).text =
            userInfo.xue_li ?: ""
        profile_include_education.setOnClickListener(EducationClickListener(this, userInfo))

        profile_include_profession.findViewById<TextView>(R.id.cell_text_title).text = "职业"
        profile_include_profession.findViewById<TextView>(R.id.cell_text_value).hint = ""
        profile_include_profession.setOnClickListener {
            startNewActivity(ProfessionActivity::class.java)
        }

        profile_include_tag.findViewById<TextView>(R.id.cell_text_title).text = "所属标签"
        // Both text and hint are cleared, so the tag row shows an empty value until its own screen
        // is opened.
        profile_include_tag.findViewById<TextView>(R.id.cell_text_value).text = ""
        profile_include_tag.findViewById<TextView>(R.id.cell_text_value).hint = ""
        profile_include_tag.setOnClickListener {
            startNewActivity(AttributeTagActivity::class.java)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored, so the avatar stays unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Only the picture selector's request code is handled; other results fall through
                // silently.
                PictureConfig.CHOOSE_REQUEST -> {
                    val selectMedia = PictureSelector.obtainMultipleResult(data)
                    // The gallery is opened in single-selection mode, so this loop normally runs
                    // once.
                    selectMedia.forEach { media ->
                        val selectPath = media.compressPath
                        // compressPath is used because compression was enabled when the gallery
                        // was opened.
                        val file = File(selectPath)
                        // The new image is shown at once from the local file, before the upload
                        // has finished.
                        profile_include_avatar.findViewById<CircleImageView>(R.id.cell_image_avatar)
                            .loadCircleImage(file)
                        HttpClient.httpClient
                            ?.uploadFile(this, file, "images") {
                                AvatarUploadHandler(this).invoke(it)
                            }
                    }
                }
            }
        }
    }
}
