/*
 * Drives the profile editor, the album and real-person verification end to end under Robolectric,
 * with each test running between AppRun.start and AppRun.stop. The helpers chain the screens in
 * order: main logs in and reaches MainActivity, editor opens ProfileEditActivity from the user
 * pane, child and back enter and leave its sub-screens, and myProfile closes the editor to reach
 * UserInfoActivity. Dialog helpers (answer, wheels, finishPicker, shown and AppRun.bottomMenu)
 * read and tap the app's alerts, pickers and dialog fragments, while picked feeds a gallery result
 * back to a screen. Each test checks both what a screen shows and what the backend Account holds
 * after saving.
 */
package com.melnenix.chuyu

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import backend.Account
import backend.Backend
import com.allen.library.SuperTextView
import com.contrarywind.view.WheelView
import com.cydaria.http.md5
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.melnenix.chuyu.AppRun.account
import com.melnenix.chuyu.AppRun.bottomMenu
import com.melnenix.chuyu.AppRun.expectToast
import com.melnenix.chuyu.AppRun.follow
import com.melnenix.chuyu.AppRun.logIn
import com.melnenix.chuyu.AppRun.opened
import com.melnenix.chuyu.AppRun.waitFor
import com.melnenix.chuyu.activity.MainActivity
import com.melnenix.chuyu.activity.RichActivity
import com.melnenix.chuyu.activity.pay.RechargeActivity
import com.melnenix.chuyu.activity.settings.ChangePasswordActivity
import com.melnenix.chuyu.activity.user.AlbumActivity
import com.melnenix.chuyu.activity.user.AttributeTagActivity
import com.melnenix.chuyu.activity.user.DeclarationActivity
import com.melnenix.chuyu.activity.user.IdentifyActivity
import com.melnenix.chuyu.activity.user.NicknameActivity
import com.melnenix.chuyu.activity.user.ProfessionActivity
import com.melnenix.chuyu.activity.user.ProfileEditActivity
import com.melnenix.chuyu.activity.user.ProvinceActivity
import com.melnenix.chuyu.activity.user.UserInfoActivity
import com.melnenix.chuyu.adapter.PhotoListAdapter
import com.melnenix.chuyu.adapter.ProvinceListAdapter
import com.melnenix.chuyu.adapter.TagListAdapter
import com.melnenix.chuyu.fragment.UserPaneFragment
import com.melnenix.chuyu.widget.MyDialogFragment
import com.zhy.view.flowlayout.TagFlowLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Jobs E27–E38 and F39: editing my profile and album, and real-person verification, each from the app's start. */
@RunWith(RobolectricTestRunner::class)
class ProfileEditTest {

    /**
     * Paired with tearDown, so each test gets its own AppRun.start and AppRun.stop around it.
     */
    @Before
    fun setUp() = AppRun.start()

    @After
    fun tearDown() = AppRun.stop()

    /**
     * Logs in with the account's credentials and returns the MainActivity that the login screen
     * starts.
     */
    private fun main(me: Account) = follow(logIn(me), MainActivity::class.java)

    /**
     * Throws if no UserPaneFragment is attached (first) or if its view isn't created yet
     * (requireView).
     */
    private fun pane(main: MainActivity) = main.supportFragmentManager.fragments.first { it is UserPaneFragment }.requireView()

    /** Logs [me] in and opens 修改资料 from the user pane, once my data shows there. */
    private fun editor(me: Account): ActivityController<ProfileEditActivity> {
        val main = main(me)
        pane(main).findViewById<View>(R.id.cell_edit).performClick()
        // The click only records the start intent in the shadow, so the editor is then built by
        // hand from that intent; this keeps its controller, which back needs to pause and resume
        // it.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ProfileEditActivity::class.java.name, intent.component!!.className)
        // The main screen finishes as the editor opens, so myProfile later expects the editor to
        // start a new MainActivity when it closes.
        assertTrue(main.isFinishing)
        // setup runs create, start and resume; the wait holds until the nickname cell matches the
        // account, so every test begins with the profile loaded.
        return opened(Robolectric.buildActivity(ProfileEditActivity::class.java, intent)).setup()
            .also { c -> waitFor("my data") { value(c.get(), R.id.profile_include_nickname) == me.user.getNick_name() } }
    }

    /**
     * Each profile row is an included cell, so the value is found in two steps: the cell by its
     * id, then its cell_text_value child.
     */
    private fun value(activity: Activity, cell: Int) = activity.findViewById<View>(cell).findViewById<TextView>(R.id.cell_text_value).text.toString()

    /** The editor's screen [clazz] its [cell] opens. */
    private fun <A : Activity> child(editor: ProfileEditActivity, cell: Int, clazz: Class<A>): A {
        // follow takes the activity the editor started and returns it typed as clazz.
        editor.findViewById<View>(cell).performClick()
        return follow(editor, clazz)
    }

    /** The editor shows again once [child] has closed, as the device resumes it. */
    private fun back(editor: ActivityController<ProfileEditActivity>, child: Activity) {
        // Robolectric doesn't resume the previous screen when a child finishes, so the pause and
        // resume here stand in for the device bringing the editor back, letting any refresh on
        // resume run before the caller checks its cells.
        waitFor("${child.javaClass.simpleName} to close") { child.isFinishing }
        editor.pause().resume()
    }

    /** Leaving the editor brings the main screen back; its user pane opens my profile (D14). */
    private fun myProfile(editor: ProfileEditActivity): UserInfoActivity {
        // Closing the editor starts a MainActivity, which follow picks up; its pane's home cell
        // then opens my own UserInfoActivity.
        editor.finish()
        val main = follow(editor, MainActivity::class.java)
        pane(main).findViewById<View>(R.id.cell_home).performClick()
        return follow(main, UserInfoActivity::class.java)
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The app's alert (Context.dialog): its text, once shown; then taps confirm or cancel. */
    private fun answer(confirm: Boolean = true): String {
        // getLatestAlertDialog is null before any alert exists, so the safe call compared with
        // true keeps the wait from throwing; confirm defaults to true.
        waitFor("the dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val text = dialog.findViewById<TextView>(R.id.bottom_dialog_content).text.toString()
        dialog.findViewById<View>(if (confirm) R.id.bottom_dialog_confirm else R.id.bottom_dialog_cancel).performClick()
        return text
    }

    /** The shown wheels of the picker dialog. */
    private fun wheels(view: View = ShadowDialog.getLatestDialog().window!!.decorView): List<WheelView> =
        if (view is WheelView) listOfNotNull(view.takeIf { it.visibility == View.VISIBLE })
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { wheels(g.getChildAt(it)) } }.orEmpty()

    /**
     * Taps the picker dialog's finish view, which commits whatever the wheels are set to.
     */
    private fun finishPicker() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_finish).performClick()

    /** Taps the tag [name] of a tag list. */
    private fun tag(activity: Activity, list: Int, name: String) = activity.findViewById<TagFlowLayout>(list).run {
        (0 until childCount).map { getChildAt(it) as TextView }.first { it.text.toString() == name }.performClick()
    }

    /**
     * Waits for a fragment of clazz whose view passes ready, then returns the last such one; ready
     * tells apart two MyDialogFragments, e.g. the cost dialog (content visible) from the pay
     * dialog (edit visible).
     */
    private fun <T : DialogFragment> shown(activity: AppCompatActivity, clazz: Class<T>, ready: (View) -> Boolean = { true }): View {
        waitFor("the ${clazz.simpleName}") { activity.supportFragmentManager.fragments.any { clazz.isInstance(it) && it.view?.let(ready) == true } }
        return activity.supportFragmentManager.fragments.last { clazz.isInstance(it) && it.view?.let(ready) == true }.requireView()
    }

    /**
     * RecyclerView creates no child rows before a layout pass, so this measures and lays out the
     * window at 480 by 1600 and draws it into a 1 by 1 bitmap; after that, getChildAt(0) returns a
     * row.
     */
    private fun draw(activity: Activity) = activity.window.decorView.run {
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 1600)
        draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
    }

    /** Picks [file] in the gallery the screen opened, as its result. */
    private fun picked(activity: Activity, file: File) {
        // Takes the gallery intent the screen started for a result and answers it with RESULT_OK
        // and one LocalMedia whose path and compressPath both point at file.
        val picker = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
            PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = file.path; compressPath = file.path })))
    }

    @Test
    fun openTheEditorFromTheUserPane() {
        val me = account().apply { user.declaration = "你好" }
        val editor = editor(me).get()
        assertEquals("你好", value(editor, R.id.profile_include_declaration))
        // The label must start with "资料完成度：" followed by the bar's own progress and "%", so label
        // and bar agree; the next assert requires the progress to be above zero.
        waitFor("the completeness") { text(editor, R.id.profile_progress_text).startsWith("资料完成度：${editor.findViewById<ProgressBar>(R.id.profile_progress).progress}%") }
        assertTrue(editor.findViewById<ProgressBar>(R.id.profile_progress).progress > 0)
        // Opening the city screen and then leaving still brings back the main screen and my
        // profile.
        editor.findViewById<View>(R.id.profile_include_city).performClick()
        follow(editor, ProvinceActivity::class.java)
        myProfile(editor)
    }

    @Test
    fun changeMyAvatar() {
        // The avatar URL points at none.png on the local backend port, and the test expects that
        // load to fail.
        val me = account().also { it.user.avatar_url = "http://127.0.0.1:${Backend.PORT}/none.png" }
        val editor = editor(me).get()
        // An avatar that can't be had shows the fail image, not the loading one.
        val avatar = editor.findViewById<View>(R.id.profile_include_avatar).findViewById<ImageView>(R.id.cell_image_avatar)
        waitFor("the fail image") { (avatar.drawable as? GradientDrawable)?.color?.defaultColor == 0xFFFFCDD2.toInt() }
        editor.findViewById<View>(R.id.profile_include_avatar).performClick()
        // Writes three bytes to face.png in the cache dir and hands that file back as the
        // gallery's pick.
        picked(editor, File(editor.cacheDir, "face.png").apply { writeBytes(byteArrayOf(1, 2, 3)) })
        // Done once the editor's user info carries the new file name; then the account must hold
        // the same URL, and some uploaded object in Backend.objects must hold exactly those three
        // bytes.
        waitFor("the new avatar saved") { editor.userInfo?.avatar_url?.contains("face.png") == true }
        assertEquals(editor.userInfo?.avatar_url, me.user.avatar_url)
        assertTrue(Backend.objects.values.any { it.bytes.contentEquals(byteArrayOf(1, 2, 3)) })
    }

    @Test
    fun changeMyNicknameAfterTheWarning() {
        val me = account()
        val editor = editor(me)
        val nickname = child(editor.get(), R.id.profile_include_nickname, NicknameActivity::class.java)
        // "小初" is the nickname the new account starts with.
        assertEquals("小初", text(nickname, R.id.nickname_edit_value))
        // A single space counts as empty, so the toast below shows for blank input and not just
        // for no input.
        AppRun.type(nickname, R.id.nickname_edit_value, " ")
        AppRun.click(nickname, R.id.nickname_button_confirm)
        expectToast("昵称不能为空")
        AppRun.type(nickname, R.id.nickname_edit_value, "阿远")
        AppRun.click(nickname, R.id.nickname_button_confirm)
        // A non-member gets the monthly-limit warning; answer confirms it, and only then does the
        // change go through.
        assertTrue(answer().contains("非会员每月只能修改一次昵称"))
        back(editor, nickname)
        waitFor("the new nickname") { value(editor.get(), R.id.profile_include_nickname) == "阿远" }
        val profile = myProfile(editor.get())
        waitFor("my profile's name") { text(profile, R.id.user_text_name) == "阿远" }
    }

    @Test
    fun changeMySexAsAMemberWithoutWarning() {
        val me = account().apply { user.sex = "男" }
        // setPaid makes the account a member, so no membership warning follows the pick.
        Backend.setPaid(me.phone)
        val editor = editor(me).get()
        editor.findViewById<View>(R.id.profile_include_sex).performClick()
        // The sex cell still shows an explanatory alert first, its text starting with "性别中FtM";
        // confirming it opens the bottom menu.
        assertTrue(answer().startsWith("性别中FtM"))
        bottomMenu(editor, "FtM")
        waitFor("the new sex") { value(editor, R.id.profile_include_sex) == "FtM" }
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        val profile = myProfile(editor)
        waitFor("my profile's sex") { text(profile, R.id.user_text_train).startsWith("FtM") }
    }

    @Test
    fun changeMyBirthdayAfterTheWarning() {
        val me = account()
        val editor = editor(me).get()
        editor.findViewById<View>(R.id.profile_include_birthday).performClick()
        // Wheels come in year, month, day order; 1995, 3 and 8 are shown zero-padded as
        // "1995-03-08".
        wheels().let { it[0].value = 1995; it[1].value = 3; it[2].value = 8 }
        finishPicker()
        assertTrue(answer().contains("“1995-03-08”"))
        waitFor("the new birthday") { value(editor, R.id.profile_include_birthday) == "1995-03-08" }
        val profile = myProfile(editor)
        // The age is derived from today's date with Period.between, so it is one year less while
        // this year's 8 March is still ahead, and the test holds on any run date.
        waitFor("my profile's age") { text(profile, R.id.user_text_train).endsWith("${java.time.Period.between(java.time.LocalDate.of(1995, 3, 8), java.time.LocalDate.now()).years}岁") }
    }

    @Test
    fun changeMyDeclarationAfterTheWarning() {
        val me = account()
        val editor = editor(me)
        val declaration = child(editor.get(), R.id.profile_include_declaration, DeclarationActivity::class.java)
        // Confirming with nothing typed is refused with a toast and doesn't finish the screen.
        AppRun.click(declaration, R.id.declaration_button_confirm)
        expectToast("交友宣言不为空")
        AppRun.type(declaration, R.id.declaration_edit_content, "山有木兮木有枝")
        AppRun.click(declaration, R.id.declaration_button_confirm)
        assertTrue(answer().contains("交友宣言"))
        back(editor, declaration)
        waitFor("the new declaration") { value(editor.get(), R.id.profile_include_declaration) == "山有木兮木有枝" }
        val profile = myProfile(editor.get())
        waitFor("my profile's declaration") { text(profile, R.id.user_text_declaration) == "山有木兮木有枝" }
    }

    @Test
    fun changeMyAttributeAndDegreeAfterTheWarning() {
        val me = account()
        val editor = editor(me).get()
        editor.findViewById<View>(R.id.profile_include_attribute).performClick()
        // The attribute takes two menus in turn, the value then the degree; the warning quotes
        // only the value, and the profile joins both as "0.5 中".
        bottomMenu(editor, "0.5")
        bottomMenu(editor, "中")
        assertTrue(answer().contains("“0.5”"))
        waitFor("the new attribute") { value(editor, R.id.profile_include_attribute) == "0.5" }
        val profile = myProfile(editor)
        waitFor("my profile's attribute") { profile.findViewById<SuperTextView>(R.id.user_text_attribute).centerString == "0.5 中" }
    }

    /** A non-member's change waits for the warning: cancel keeps the old value, and a second change that month is refused;
     *  a member changes at will. */
    @Test
    fun theWarningGatesNonMembersOnly() {
        val me = account()
        val editor = editor(me)
        var nickname = child(editor.get(), R.id.profile_include_nickname, NicknameActivity::class.java)
        AppRun.type(nickname, R.id.nickname_edit_value, "阿远")
        AppRun.click(nickname, R.id.nickname_button_confirm)
        // Cancelling the warning keeps the nickname screen open and leaves the account's name at
        // "小初".
        answer(confirm = false)
        assertFalse(nickname.isFinishing)
        assertEquals("小初", me.user.getNick_name())
        // Confirming again shows the warning again; answer confirms it this time and the change is
        // saved.
        AppRun.click(nickname, R.id.nickname_button_confirm)
        answer()
        back(editor, nickname)

        // A second change in the same month is refused outright with a toast, and no warning
        // dialog is shown.
        nickname = child(editor.get(), R.id.profile_include_nickname, NicknameActivity::class.java)
        AppRun.type(nickname, R.id.nickname_edit_value, "阿近")
        AppRun.click(nickname, R.id.nickname_button_confirm)
        expectToast("本月已修改过昵称，开通会员可随时修改")
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing)

        // After setPaid, the same tap saves at once with no dialog and finishes the screen.
        Backend.setPaid(me.phone)
        AppRun.click(nickname, R.id.nickname_button_confirm)
        waitFor("the member's change") { nickname.isFinishing }
        assertEquals("阿近", me.user.getNick_name())
    }

    @Test
    fun changeThePickListFields() {
        val me = account()
        val editor = editor(me).get()
        // linkedMapOf keeps insertion order, so the cells are edited in the listed order, and each
        // pick is saved before the next cell is tapped.
        val picks = linkedMapOf(R.id.profile_include_emotion to "恋爱中", R.id.profile_include_sexo to "双性恋",
            R.id.profile_include_age to "3-5年", R.id.profile_include_height to "160-170cm", R.id.profile_include_weight to "55-65kg",
            R.id.profile_include_salary to "1万-2万", R.id.profile_include_education to "硕士")
        picks.forEach { (cell, choice) ->
            editor.findViewById<View>(cell).performClick()
            bottomMenu(editor, choice)
            waitFor("$choice saved") { value(editor, cell) == choice }
        }
        // None of these list fields ever showed an alert during the test, so the latest alert is
        // still null.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        val profile = myProfile(editor)
        waitFor("my profile's fields") { text(profile, R.id.user_text_emotion) == "感情状况:恋爱中" }
        // The sexo row is a SuperTextView read by centerString; the other rows are plain TextViews
        // whose text carries its label, e.g. the age cell shows as "圈龄：3-5年".
        assertEquals(listOf("双性恋", "160-170cm", "55-65kg", "圈龄：3-5年", "月薪：1万-2万", "学历：硕士"),
            listOf(profile.findViewById<SuperTextView>(R.id.user_text_sexo).centerString) +
                    listOf(R.id.user_text_height, R.id.user_text_weight, R.id.user_text_cage, R.id.user_text_salary, R.id.user_text_education).map { text(profile, it) })
    }

    /** At most 3 provinces, none twice: the add cell leaves at 3, a repeat is ignored. */
    @Test
    fun chooseAtMostThreeResidentProvinces() {
        val me = account()
        val editor = editor(me)
        val province = child(editor.get(), R.id.profile_include_city, ProvinceActivity::class.java)
        val adapter = province.provinceListAdapter
        // Province names in backend order, so a name's index is the wheel item that shows it.
        val names = backend.provinces.map { it.value }
        // Trace: 北京 and 上海 give two entries; the repeated 北京 is ignored, leaving two, so the add
        // cell is still there for 广东, the third; at three the add cell goes, as the asserts below
        // check.
        listOf("北京", "上海", "北京", "广东").forEach { name ->
            waitFor("the add cell") { adapter.footerLayoutCount > 0 }
            adapter.footerLayout!!.getChildAt(0).performClick()
            wheels()[0].currentItem = names.indexOf(name)
            finishPicker()
        }
        assertEquals(listOf("北京", "上海", "广东"), adapter.data.map { it.value })
        assertEquals(0, adapter.footerLayoutCount)
        AppRun.click(province, R.id.province_button_confirm)
        back(editor, province)
        val profile = myProfile(editor.get())
        waitFor("my profile's provinces") {
            (profile.findViewById<RecyclerView>(R.id.user_list_location).adapter as ProvinceListAdapter).data.map { it.value } == listOf("北京", "上海", "广东")
        }
    }

    @Test
    fun chooseMyProfession() {
        val me = account()
        val editor = editor(me)
        val profession = child(editor.get(), R.id.profile_include_profession, ProfessionActivity::class.java)
        // The confirm control is the toolbar's menu text, not a button in the layout.
        val confirm = profession.findViewById<View>(R.id.toolbar_layout).findViewById<View>(R.id.toolbar_menu_text)
        // Tapping confirm before any profession is chosen gives the toast below.
        waitFor("the professions") { profession.findViewById<TagFlowLayout>(R.id.attribute_tag_flow_interest).childCount > 0 }
        confirm.performClick()
        expectToast("请选择一个职业")
        tag(profession, R.id.attribute_tag_flow_interest, "IT/互联网")
        confirm.performClick()
        back(editor, profession)
        val profile = myProfile(editor.get())
        waitFor("my profile's profession") { text(profile, R.id.user_text_profession) == "职业：IT/互联网" }
    }

    /** At most label_limit (5 here) tags in all. */
    @Test
    fun chooseAtMostLabelLimitTags() {
        val me = account()
        val editor = editor(me)
        val tags = child(editor.get(), R.id.profile_include_tag, AttributeTagActivity::class.java)
        // The counter starts at 0 of a limit of 5.
        waitFor("the tags") { text(tags, R.id.attribute_text_selected) == "已选择的标签：0/5" }
        listOf("旅行", "音乐", "电影").forEach { tag(tags, R.id.attribute_tag_flow_interest, it) }
        // Six tags are tapped but the limit is 5, so the last one (幽默) stays unselected and the
        // counter reads 5/5.
        listOf("温柔", "开朗", "幽默").forEach { tag(tags, R.id.attribute_tag_flow_character, it) }
        assertEquals("已选择的标签：5/5", text(tags, R.id.attribute_text_selected))
        AppRun.click(tags, R.id.tag_button_confirm)
        back(editor, tags)
        // The account stores interest tags (xq_label) and character tags (xg_label) apart, each in
        // tap order.
        assertEquals(listOf("旅行", "音乐", "电影", "温柔", "开朗"), me.user.xq_label!!.map { it.value } + me.user.xg_label!!.map { it.value })
        val profile = myProfile(editor.get())
        // The profile lists the character tags before the interest tags.
        waitFor("my profile's tags") {
            (profile.findViewById<TagFlowLayout>(R.id.attribute_list_selected).adapter as? TagListAdapter)?.data?.map { it?.value } == listOf("温柔", "开朗", "旅行", "音乐", "电影")
        }
    }

    /** Only a verified user uploads; a non-member confirms using one of the month's edits; an album under review can't change. */
    @Test
    fun myAlbumForVerifiedUsersOnly() {
        val me = account()
        val main = main(me)
        pane(main).findViewById<View>(R.id.cell_photo).performClick()
        val album = follow(main, AlbumActivity::class.java)
        // Each call pops one start, so this drains the queue; the assertNull after the first tap
        // then sees only starts made by that tap.
        while (shadowOf(album).nextStartedActivityForResult != null) Unit // the screens started so far
        waitFor("the album tip") { text(album, R.id.album_text_tip) == Backend.prompts[15]!!.content }
        // A new account has three album edits left this month.
        waitFor("the remaining edits") { text(album, R.id.album_text_remain) == "本月相册修改剩余次数：3次" }
        val photos = album.findViewById<RecyclerView>(R.id.evaluate_list_upload)
        // The first row of the photo list is the add cell, and draw is needed before it exists.
        fun addCell() = run { draw(album); photos.getChildAt(0).findViewById<View>(R.id.item_image_photo).performClick() }
        addCell()
        assertEquals("为保证用户的真实性和严肃性,仅限认证用户上传照片!", answer())
        // The unverified user's tap opened no gallery.
        assertNull(shadowOf(album).nextStartedActivityForResult)

        // Marks the account verified directly in the backend data.
        me.user.is_authentication = 1
        addCell()
        // Idling the main looper inside the wait runs posted work; peek leaves the start queued so
        // picked can pop it.
        waitFor("the gallery") { shadowOf(Looper.getMainLooper()).idle(); shadowOf(album).peekNextStartedActivityForResult() != null }
        picked(album, File(album.cacheDir, "me.png").apply { writeBytes(byteArrayOf(4, 5, 6)) })
        waitFor("the uploaded photo") { (photos.adapter as PhotoListAdapter).data.size == 1 }
        AppRun.click(album, R.id.album_button_confirm)
        // A non-member's confirm quotes the three edits left; saving uses one, leaving two.
        assertEquals("本月相册修改剩余3次,确认修改吗?", answer())
        waitFor("the saved album") { text(album, R.id.album_text_remain) == "本月相册修改剩余次数：2次" }
        assertTrue(me.user.photo!!.single().value!!.contains("me.png"))

        pane(main).findViewById<View>(R.id.cell_home).performClick()
        val profile = follow(main, UserInfoActivity::class.java)
        waitFor("my profile's photo") { (profile.findViewById<RecyclerView>(R.id.user_list_photo).adapter as PhotoListAdapter).data.size == 1 }

        // An album status of 0 puts the album under review, so the reopened screen shows 审核中 on a
        // disabled button.
        me.albumStatus = 0
        pane(main).findViewById<View>(R.id.cell_photo).performClick()
        val review = follow(main, AlbumActivity::class.java)
        waitFor("the review state") { text(review, R.id.album_button_confirm) == "审核中" }
        assertFalse(review.findViewById<Button>(R.id.album_button_confirm).isEnabled)
    }

    /** Logs [me] in and opens 实人认证 from the user pane, once its articles have come. */
    private fun identify(me: Account): IdentifyActivity {
        val main = main(me)
        pane(main).findViewById<View>(R.id.cell_id).performClick()
        val identify = follow(main, IdentifyActivity::class.java)
        // Ready once both articles have come and the start button shows its label.
        waitFor("the articles") { identify.adapter.data.size == 2 && text(identify, R.id.id_button_start) == "开始认证" }
        return identify
    }

    /** Taps start and confirms the cost. */
    private fun start(identify: IdentifyActivity) {
        AppRun.click(identify, R.id.id_button_start)
        // Waits for the cost dialog, the MyDialogFragment whose content view is visible.
        val cost = shown(identify, MyDialogFragment::class.java) { it.findViewById<View>(R.id.bottom_dialog_content).visibility == View.VISIBLE }
        assertEquals("实人认证需要花费20袋狗粮，会在申请认证后扣除，是否要继续？", cost.findViewById<TextView>(R.id.bottom_dialog_content).text.toString())
        cost.findViewById<View>(R.id.bottom_dialog_confirm).performClick()
    }

    @Test
    fun verifyMyIdentityWhichTheStandInNeverPasses() {
        // The backend holds the pay password as the md5 of "123456"; setPaid gives a non-member 30
        // dog food.
        val me = account().apply { payPassword = "123456".md5() }
        Backend.setPaid(me.phone, vip = 0, dogFood = 30)
        val identify = identify(me)
        // The article row's intent carries its content only once loaded, so the wait keeps the tap
        // from opening an empty page.
        waitFor("the first article's text") { identify.adapter.data[0].intent?.getStringExtra("content") != null }
        draw(identify)
        identify.findViewById<RecyclerView>(R.id.vip_price_recyclerView).getChildAt(0).performClick()
        val article = shadowOf(identify).nextStartedActivity
        assertEquals(RichActivity::class.java.name, article.component!!.className)
        assertEquals("什么是实人认证", article.getStringExtra("title"))

        start(identify)
        // The pay-password dialog is a second MyDialogFragment, picked out by its visible edit
        // field.
        val pay = shown(identify, MyDialogFragment::class.java) { it.findViewById<View>(R.id.bottom_dialog_edit).visibility == View.VISIBLE }
        pay.findViewById<EditText>(R.id.bottom_dialog_edit).setText("123456")
        pay.findViewById<View>(R.id.bottom_dialog_confirm).performClick()
        expectToast("认证未通过，请重新认证")
        // Verification fails but the 20 dog food is still taken: 30 − 20 leaves 10, and the
        // account stays unverified.
        assertEquals(10, me.dogFood)
        assertTrue(me.user.is_authentication != 1)
    }

    /** continueAuth's refusals: no pay password (60000) leads to setting one, too little dog food (60001) to recharging. */
    @Test
    fun verifyingNeedsAPayPasswordAndDogFood() {
        val me = account()
        val identify = identify(me)
        start(identify)
        // Without a pay password, confirming the alert starts ChangePasswordActivity with type 4.
        assertEquals("请先设置支付密码", answer())
        val set = shadowOf(identify).nextStartedActivity
        assertEquals(ChangePasswordActivity::class.java.name, set.component!!.className)
        assertEquals(4, set.getIntExtra("type", 0))

        me.payPassword = "123456".md5()
        start(identify)
        // With the password set, a new account's 0 dog food is too little: confirming starts
        // RechargeActivity and nothing is charged.
        assertEquals("狗粮不足，实人认证需要20袋狗粮", answer())
        assertEquals(RechargeActivity::class.java.name, shadowOf(identify).nextStartedActivity.component!!.className)
        assertEquals(0, me.dogFood)
    }
}
