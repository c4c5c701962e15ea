// Stand-in for ZoomPreviewPicture 1.x (com.previewlibrary, not served): only the members this app calls, doing their real work.
// Pages through the ThumbViewInfo list of the "imagePaths" extra from "position", each picture loaded by the loader
// set in ZoomMediaLoader. The layout of setContentLayout() is used; its first ViewPager shows the pictures, and when it
// has none, the layout lies over a pager of the screen's own.
package com.previewlibrary

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.previewlibrary.enitity.ThumbViewInfo
import com.previewlibrary.loader.MySimpleTarget

open class GPreviewActivity : FragmentActivity() {

    open fun setContentLayout(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = setContentLayout().takeIf { it != 0 }?.let { LayoutInflater.from(this).inflate(it, FrameLayout(this), false) }
        val found = layout?.let { findPager(it) }
        val pager = found ?: ViewPager(this)
        if (pager.id == View.NO_ID) pager.id = View.generateViewId()
        setContentView(layout.takeIf { found != null } ?: FrameLayout(this).apply { addView(pager); layout?.let { addView(it) } })
        val infos = intent.getParcelableArrayListExtra<ThumbViewInfo>("imagePaths").orEmpty()
        pager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = infos.size
            override fun getItem(position: Int): Fragment = PhotoFragment().apply { arguments = Bundle().apply { putString("url", infos[position].url) } }
        }
        pager.currentItem = intent.getIntExtra("position", 0)
    }

    private fun findPager(view: View): ViewPager? = view as? ViewPager
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findPager(group.getChildAt(it)) } }

    override fun onDestroy() {
        super.onDestroy()
        ZoomMediaLoader.getInstance().loader?.clearMemory(this)
    }

    /** One picture of the pager. */
    class PhotoFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = ImageView(inflater.context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            val image = view as ImageView
            ZoomMediaLoader.getInstance().loader?.displayImage(this, requireArguments().getString("url").orEmpty(), object : MySimpleTarget<Bitmap?>() {
                override fun onResourceReady(resource: Bitmap?) = image.setImageBitmap(resource)
                override fun onLoadFailed(errorDrawable: Drawable?) = image.setImageDrawable(errorDrawable)
                override fun onLoadStarted() {}
            })
        }

        override fun onStop() {
            super.onStop()
            ZoomMediaLoader.getInstance().loader?.onStop(this)
        }
    }
}
