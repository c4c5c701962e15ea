/*
 * Shared base for the app's screens. It keeps a companion list of live instances and asks for VIP
 * status when the stored user has a token. It also offers image and video picking and preview
 * through PictureSelector. Picked files come back in onActivityResult, where each one is uploaded
 * and the returned string is added to photoListAdapter, if a subclass has set it. The loading
 * dialog follows LoadingDialogEvent messages on EventBus: the activity registers in onResume and
 * unregisters in onDestroy, while onPause hides the dialog and stops MediaManager.
 */
package com.melnenix.chuyu.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.coorchice.library.SuperTextView
import com.cydaria.http.LoadingDialogEvent
import com.cydaria.http.MediaManager
import com.cydaria.http.ToastUtils
import com.hyphenate.easeui.adapter.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.melnenix.chuyu.R
import com.melnenix.chuyu.adapter.PhotoListAdapter
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.ImageMedia
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.model.ValueData
import com.melnenix.chuyu.model.VipStatus
import com.melnenix.chuyu.utils.Preference
import com.melnenix.chuyu.utils.REQUEST_CODE_CHOOSE_IMAGE
import com.melnenix.chuyu.utils.REQUEST_CODE_CHOOSE_VIDEO
import com.melnenix.chuyu.utils.dip2px
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.EasyPermissions
import java.io.File

abstract class BaseActivity : AppCompatActivity() {

    companion object {

        /**
         * Shared by all instances. onCreate adds each activity and onDestroy removes it, so
         * finishAllActivity can reach every screen still alive.
         */
        var activities: ArrayList<Activity> = ArrayList()

        fun addActivity(activity: Activity) {
            activities.add(activity)
        }

        fun removeActivity(activity: Activity) {
            activities.remove(activity)
        }

        /**
         * 结束除登录页以外的所有 Activity
         **/
        fun finishAllActivity(){
            // finish() only schedules destruction, so each activity leaves this list later, in its
            // own onDestroy, not inside this loop.
            for (activity:Activity in activities){
                if(activity !is LoginActivity){
                    activity.finish()
                }
            }
        }
    }

    /**
     * Delegated property, so each read or write goes through Preference with UserInfo as the type.
     */
    var userInfo by Preference(this, UserInfo::class.java)

    /**
     * Set asynchronously by the callback started in onCreate. Until it answers, this stays null
     * and chooseVideo uses the shorter limit.
     */
    var vipStatus: VipStatus? = null

    //加载动画
    private var loadingDialog: AlertDialog? = null

    var photoListAdapter: PhotoListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addActivity(this)
        // Status is requested only for a stored user that has a token; guests send no request.
        if (userInfo != null && userInfo!!.token != null) {
            HttpClient.httpClient?.getUserVipStatus{vipStatus = it }
        }

    }

    open fun chooseImages(maxCount: Int) {
        // Zero or negative means there is no room left. The toast shows how many items the adapter
        // already holds, or 0 when there is no adapter.
        if (maxCount <= 0) {
            ToastUtils.toast("最多可以选择${photoListAdapter?.data?.size ?: 0}张图片")
            return
        }
        // The result returns under REQUEST_CODE_CHOOSE_IMAGE. Compression is switched on because
        // that branch uploads compressPath.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .selectionMode(PictureConfig.MULTIPLE)
            .maxSelectNum(maxCount)
            .loadImageEngine(GlideEngine.createGlideEngine())
            .compress(true)
            .forResult(REQUEST_CODE_CHOOSE_IMAGE)
    }

    fun chooseVideo() {
        // The limit in seconds applies to both picking and recording. It is 15 by default and 60
        // when member > 0: member 1 gives 60, while a null status gives 15.
        var max = 15
        if ((vipStatus?.member ?: 0) > 0) {
            max = 60
        }
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .selectionMode(PictureConfig.SINGLE)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .videoMaxSecond(max)
                .recordVideoSecond(max)
        .compress(true)
        .forResult(REQUEST_CODE_CHOOSE_VIDEO)
    }

    fun previewPhoto(imageMedia: ImageMedia) {
        // An empty URL leaves nothing to show, so no preview opens.
        if (imageMedia.url.isEmpty()) return
        var list = arrayListOf<ImageMedia>(imageMedia)
        previewPhoto(list, 0)
    }

    fun previewPhoto(list: List<ImageMedia>, position: Int) {
        // Entries with empty URLs are dropped, and position then indexes the filtered list. For
        // example, [empty, a, b] with position 1 opens on b.
        var previewList = list.filter { it.url.isNotEmpty() }
        //预览界面样式设置
        PictureSelector.create(this)
                .themeStyle(R.style.picture_default_style)
                .isNotPreviewDownload(true)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .openExternalPreview(position, previewList);
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks are ignored; only RESULT_OK is handled.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_CHOOSE_IMAGE -> {
                    val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    for (media: LocalMedia in selectList) {
                        // Each selected image is uploaded separately with the "images" argument,
                        // and each returned string becomes a ValueData appended to the adapter.
                        HttpClient.httpClient?.uploadFile(this, File(media.compressPath), "images") { s ->
                            var photo = ValueData(value=s)
                            photoListAdapter?.addData(photo)
                        }
                    }
                }
                REQUEST_CODE_CHOOSE_VIDEO -> {
                    val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    for (media: LocalMedia in selectList) {
                        // Videos upload the original path, not a compressed copy. The adapter gets
                        // the duration in whole seconds: 15900 ms becomes 15.
                        HttpClient.httpClient?.uploadFile(this, File(media.path), "videos") { s ->
                            var photo = ValueData(value=s, tag = "videos")
                            photoListAdapter?.setLimitTime((media.duration / 1000).toInt())
                            photoListAdapter?.addData(photo)
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置状态栏颜色和toolbar样式
     *
     * @param title
     */
    fun setWhiteStatusBar(title: String) {
        setToolbarTitle(title)
        setWhiteStatusBar()
    }

    fun setWhiteStatusBar() {
        // Recolouring runs only when the layout has a toolbar. The menu views are then looked up
        // without null checks, so they must exist alongside it.
        findViewById<View?>(R.id.toolbar)?.apply {
            background = resources.getDrawable(R.color.white)
        }?.let {
            findViewById<SuperTextView>(R.id.menu_text_back).setDrawable(getDrawable(R.drawable.menu_back_button))
            findViewById<SuperTextView>(R.id.menu_text_back).setTextColor(it.resources.getColor(R.color.textColor))
            findViewById<TextView>(R.id.menu_text_title).setTextColor(it.resources.getColor(R.color.textColor))
            findViewById<SuperTextView>(R.id.toolbar_menu_text).setTextColor(it.resources.getColor(R.color.textColor))
        }

        window.statusBarColor = Color.WHITE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above, the light status bar flag makes the icons dark so they stay
            // visible on the white bar.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR//设置状态栏黑色字体
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    fun setTransparentForWindow(activity: Activity) {
        activity.window.statusBarColor = Color.TRANSPARENT

        // These flags let content draw under the transparent status bar. On KitKat the translucent
        // status flag is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume runs on every return to the screen, and EventBus throws if the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onPause() {
        super.onPause()
        MediaManager.stop()

        // Any dialog is dropped whenever the screen leaves the foreground.
        hideLoadingDialog()
    }

    private fun showLoadingDialog() {
        // Cancelling first keeps at most one dialog on screen. The window is sized after show() to
        // a 160dp square, centred.
        loadingDialog?.cancel()
        loadingDialog = AlertDialog.Builder(this).setView(R.layout.dialog_loading).create()
        loadingDialog?.show()

        loadingDialog?.window?.run() {
            val lp = attributes
            lp.width = dip2px(context, 160f).toInt()
            lp.height = lp.width
            setGravity(Gravity.CENTER)
            attributes = lp
        }
    }

    private fun hideLoadingDialog() {
        loadingDialog?.dismiss()
        // Cleared so the next show builds a fresh dialog and a repeated hide does nothing.
        loadingDialog = null
    }

    /**
     * Delivered on the main thread, where the dialog has to be created and dismissed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoadingDialogEvent) {
        if (event.show) {
            showLoadingDialog()
        } else {
            hideLoadingDialog()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        removeActivity(this)
        // Mirrors the check in onResume, because a screen destroyed before resuming was never
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are passed on to EasyPermissions so that its handling for this activity receives
        // them.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    fun setToolbarTitle(title: String) {
        // The empty apply only passes the toolbar on for the null check. Title text and a back
        // button that finishes the screen are set only when a toolbar exists.
        findViewById<View?>(R.id.toolbar)?.apply {
        }?.let {
            var textBack: SuperTextView = findViewById(R.id.menu_text_back)
            var textTitle: TextView = findViewById(R.id.menu_text_title)
            textTitle.text = title
            textBack.setOnClickListener(View.OnClickListener { finish() })
        }
    }
}
