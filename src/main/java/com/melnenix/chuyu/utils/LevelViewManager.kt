/*
 * Maps numeric user levels to badge styling on views. A grade level picks one of four background
 * drawables for a text label. A membership status plus tier picks an icon from typed resource
 * arrays.
 */
package com.melnenix.chuyu.utils

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melnenix.chuyu.R
import com.melnenix.chuyu.model.UserParent

object LevelViewManager{
    private const val LEVEL_UP_NUMBER = 201
    private val levelResIdArray = arrayOf(R.drawable.ic_civilian, R.drawable.ic_knight, R.drawable.ic_landlord, R.drawable.iic_baron)
    private val vipLevelResIdArray = arrayListOf(R.array.vip_level, R.array.vip_level_year, R.array.vip_level_forever)
    private val svipLevelResIdArray = arrayListOf(R.array.svip_level, R.array.svip_level_year, R.array.svip_level_forever)

    @SuppressLint("SetTextI18n")
    fun setLevelView(level:Int, view:TextView){
        view.visibility=View.VISIBLE
        // Levels 1–2 use index 1, 3–5 use index 2, and 6 and up use index 3; 0 or negatives fall
        // to index 0. For example, level 4 gets the third drawable.
        view.setBackgroundResource(levelResIdArray[when(level){
            in 1..2 ->{
                1
            }
            in 3..5->{
                2
            }
            in 6..Int.MAX_VALUE ->{
                3
            }
            else -> 0
        }])
        view.text = "Lv$level"
        // -1 is the ARGB int for opaque white.
        view.setTextColor(-1)
    }

    /**
     * A null user leaves the view untouched, including its visibility.
     */
    fun setVipLevel(userInfo: UserParent?, view: ImageView){
        if (userInfo != null) {
            setVipLevel(userInfo.member_status, userInfo.level_type, userInfo.member_val, view)
        }
    }

    /**
     * vipType 1 selects the VIP arrays and 2 the SVIP arrays. levelType indexes that list and must
     * be 0–2. level is 1-based within the chosen typed array, so level 3 reads entry 2. A null or
     * non-positive level, or a null levelType, leaves the view as it is.
     */
    private fun setVipLevel(vipType: Int, levelType: Int?, level: Int?, view: ImageView){
        if (level != null && levelType != null && level > 0) {
            // The view is shown even when vipType matches neither case, and then no image is set.
            view.visibility=View.VISIBLE
            val array = when(vipType){
                1->{
                    vipLevelResIdArray
                }
                2->{
                    svipLevelResIdArray
                }
                else->{
                    null
                }
            }
            array?.let {
                val typedArray = view.context.resources.obtainTypedArray(it[levelType])
                view.setImageResource(typedArray.getResourceId(level - 1, R.drawable.ic_vip_icon))
                // Recycling returns the TypedArray to the shared pool, so it must not be read
                // after this.
                typedArray.recycle()
            }
        }
    }

}
