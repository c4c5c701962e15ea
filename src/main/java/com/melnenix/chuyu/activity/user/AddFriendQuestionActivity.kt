/*
 * Shows up to three friend questions in one of two modes, chosen by the "type" extra. Mode 1
 * reviews an incoming request: it shows the sender's questions with their replies read-only and
 * offers reject (with a reason) or accept, each calling rejectNewFriend and closing the screen
 * when it completes. Mode 2 shows the questions from a HarassmentConfig extra, requires every
 * answer, and sends them comma-joined through addFriend. Question views, edit views and titles are
 * paired by index and hold three entries each, so at most three questions are expected.
 */
package com.melnenix.chuyu.activity.user

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.cydaria.http.ToastUtils
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.HarassmentConfig
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.utils.getAny
import com.melnenix.chuyu.utils.putAny
import com.melnenix.chuyu.widget.MyDialogFragment

class AddFriendQuestionActivity : BaseActivity() {

  private var dialogFragment: MyDialogFragment? = null
  var otherInfo: UserInfo? = null

  /**
   * Views are looked up lazily, so the first access must come after setContentView in onCreate.
   */
  private val questionViews: List<TextView> by lazy {
    listOf<TextView>(
            findViewById<TextView>(R.id.add_friend_text_question1),
            findViewById<TextView>(R.id.add_friend_text_question2),
            findViewById<TextView>(R.id.add_friend_text_question3)
    )
  }

  private val questionEditViews: List<EditText> by lazy {
    listOf<EditText>(
            findViewById<EditText>(R.id.add_friend_edit_question1),
            findViewById<EditText>(R.id.add_friend_edit_question2),
            findViewById<EditText>(R.id.add_friend_edit_question3)
    )
  }

  /**
   * Ordinal prefixes prepended to question text; entry i goes with questionViews[i] and
   * questionEditViews[i].
   */
  private val titles = listOf("一、", "二、", "三、")

  companion object {
    fun startAddFriendQuestionActivity(context: Context,
                                       userInfo: UserInfo) {
      val intent = Intent(context,
              AddFriendQuestionActivity::class.java).apply {
        putAny(userInfo)
        // This starter always opens review mode (type 1); FLAG_ACTIVITY_NEW_TASK allows starting
        // from a context that is not an Activity.
        putExtra("type", 1)
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      }
      context.startActivity(intent)
    }

  }

  @SuppressLint("SetTextI18n")
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_add_friend_question)

    // 1: review an incoming friend request, 2: answer the questions before sending a request
    val type = intent.getIntExtra("type", 1)
    // Any other type value leaves the screen with no title and no content set up.
    when (type) {
      1 -> {
        setWhiteStatusBar("好友申请")
        showNewFriend()
      }
      2 -> {
        setWhiteStatusBar("回答问题")
        showAddFriend()
      }
    }
  }

  @SuppressLint("SetTextI18n")
  private fun showNewFriend() {
    otherInfo = intent.getAny(UserInfo::class.java)
    val buttonConfirm = findViewById<Button>(R.id.report_button_confirm)
    // INVISIBLE hides the confirm button but keeps its space in the layout.
    buttonConfirm.visibility = View.INVISIBLE
    val linearLayoutOperate = findViewById<LinearLayout>(R.id.add_friend_layout_operate)
    linearLayoutOperate.visibility = View.VISIBLE

    otherInfo?.question_str?.forEachIndexed { index, question ->
      questionViews[index].visibility = View.VISIBLE
      questionEditViews[index].visibility = View.VISIBLE
      questionViews[index].text = titles[index] + (question?.question ?: "")
      questionEditViews[index].setText(question?.reply ?: "")
      // Disabled so the sender's replies can be read but not edited.
      questionEditViews[index].isEnabled = false
    }

    // With no apply_id, the reject and accept buttons get no listeners and do nothing.
    val applyId = otherInfo?.apply_id ?: return
    findViewById<Button>(R.id.report_button_reject).setOnClickListener {

      // The text entered in the dialog (it) is sent as the reject reason with status 0; accept
      // below uses the same call with status 1 and no reason.
      dialogFragment = MyDialogFragment(cancelCallback = {}, editHint = "请输入拒绝理由",
              confirmCallback = {
                HttpClient.httpClient?.rejectNewFriend(
                        otherInfo?.hx_name,
                        applyId,
                        0,
                        it) {
                  finish()
                }
              })
      dialogFragment?.show(supportFragmentManager)
    }

    findViewById<Button>(R.id.report_button_accept).setOnClickListener {
      dialogFragment = MyDialogFragment("确认接受该用户请求？",
              cancelCallback = {},
              confirmCallback = {
                HttpClient.httpClient?.rejectNewFriend(
                        otherInfo?.hx_name,
                        applyId,
                        1
                ) {
                  finish()
                }
              })
      dialogFragment?.show(supportFragmentManager)
    }
  }

  @SuppressLint("SetTextI18n")
  private fun showAddFriend() {
    val userId = intent.getStringExtra("user_id")
    val harassmentConfig = intent.getAny(HarassmentConfig::class.java)
    harassmentConfig?.question_str?.let { questions ->
      questions.forEachIndexed { index, s ->
        questionViews[index].visibility = View.VISIBLE
        questionEditViews[index].visibility = View.VISIBLE
        questionViews[index].text = titles[index] + s
      }
      val count = questions.size
      // With zero questions the confirm button gets no listener.
      if (count <= 0) return

      findViewById<Button>(R.id.report_button_confirm).setOnClickListener {

        var answer = ""
        for (itemIndex in 0 until count) {
          // The first empty answer shows a toast naming its question and stops before anything is
          // sent.
          if (questionEditViews[itemIndex].text.isEmpty()) {
            ToastUtils.toast("问题 ${titles[itemIndex] + questions[itemIndex]} 不能为空!")
            return@setOnClickListener
          } else {
            answer += "${questionEditViews[itemIndex].text},"
          }
        }
        // Each answer was followed by a comma, e.g. "a,b,"; trim(',') turns this into "a,b", and
        // it also removes commas a user typed at either end.
        HttpClient.httpClient?.addFriend(
                userId,
                question_open = 1,
                reply_str = answer.trim(','),
                hx_name = intent.getStringExtra("hx_name")
        ) {
          finish()
        }
      }
    }
  }
}
