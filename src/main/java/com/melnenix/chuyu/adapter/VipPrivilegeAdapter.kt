/*
 * Shows each VipPrivilege as a cell with its image, title and description. Tapping a cell requests
 * that privilege's detail by id through HttpClient. When the detail arrives, RichActivity opens
 * with the detail's title and content as the "title" and "content" extras.
 */
package com.melnenix.chuyu.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.activity.RichActivity
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.VipPrivilege
import com.melnenix.chuyu.utils.loadUrl
import com.melnenix.chuyu.utils.startNewActivity

import kotlinx.android.synthetic.main.item_vip_privilege.view.*

class VipPrivilegeAdapter :
    BaseQuickAdapter<VipPrivilege, BaseViewHolder>(
        R.layout.item_vip_privilege,
        mutableListOf()
    ) {
    override fun convert(helper: BaseViewHolder, item: VipPrivilege) {
        with(helper.itemView)
        {
            item_cell_icon.loadUrl(item?.image)
            item_cell_title.text = item?.title ?: ""
            item_cell_content.text = item?.desc ?: ""
            // The detail is fetched again on every tap, and nothing happens when
            // HttpClient.httpClient is null.
            setOnClickListener {
                HttpClient.httpClient?.getVipPrivilegeDetail(item?.id) {
                    // The activity starts only when the cell's context is a BaseActivity;
                    // otherwise the fetched detail is dropped.
                    if (context is BaseActivity) {
                        context.startNewActivity(RichActivity::class.java) { intent ->
                            intent.putExtra("title", it.title)
                            intent.putExtra("content", it.content)
                        }
                    }
                }
            }
        }
    }
}
