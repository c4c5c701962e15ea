/*
 * Lets the user choose one deletion condition from a list fetched from the server and delete the
 * friends in a group that match it. getSortDeleteInfo fills the adapter. The confirm button reads
 * the adapter's last chosen item and sends its id, along with the group id from the launching
 * intent, to deleteSortFriend. On success the screen closes and a refresh event is posted for
 * ContactFragment.
 */
package com.melnenix.chuyu.activity.user

import android.os.Bundle
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.cydaria.http.ToastUtils
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.adapter.AntiItemAdapter
import com.melnenix.chuyu.fragment.ContactFragment
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.utils.RefreshFragmentEvent

import org.greenrobot.eventbus.EventBus

class SortDeleteActivity : BaseActivity() {

    /**
     * Built with multi = false, and the confirm handler reads only its lastItem as the chosen
     * condition.
     */
    val adapter = AntiItemAdapter(multi = false)
    private var groupId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sort_delete)
        setToolbarTitle("条件删除")
        setWhiteStatusBar()
        val list = findViewById<RecyclerView>(R.id.anti_list_item)
        list.adapter = adapter
        HttpClient.httpClient?.getSortDeleteInfo {
            adapter.setList(it)
        }
        // The extra may be missing, and the delete call then sends "0" instead.
        groupId = intent.getStringExtra("group_id")
        findViewById<Button>(R.id.delete_button_confirm).setOnClickListener {
            val anti = adapter.lastItem
            val sortId = anti?.id
            // This toasts and sends no request when nothing is chosen or the chosen item has no
            // id.
            if (sortId == null) {
                ToastUtils.toast("请选择删除条件")
                return@setOnClickListener
            }
            HttpClient.httpClient?.deleteSortFriend(groupId?:"0",sortId) {
                // The finish happens before the post, and the event makes ContactFragment reload
                // after the deletion.
                finish()
                EventBus.getDefault().post(RefreshFragmentEvent(ContactFragment::class))
            }
        }
    }
}
