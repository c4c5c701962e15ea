/*
 * Serves a fixed list of prebuilt fragments to a ViewPager2, one page per entry, returning the
 * stored instance.
 */
package com.melnenix.chuyu.adapter

import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.melnenix.chuyu.fragment.BaseFragment

class ViewPager2Adapter(fragmentActivity: FragmentActivity, val data: ArrayList<BaseFragment>) : FragmentStateAdapter(fragmentActivity) {
    override fun getItemCount(): Int = data.size
    override fun createFragment(position: Int): BaseFragment = data[position]
}
