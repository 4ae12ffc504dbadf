/*
 * Shows a paged list of notifications with pull-to-refresh and load-more. Tapping a row marks it
 * read and opens it in a web view. The page field links the two loaders: a refresh always fetches
 * page 1, replaces the list and resets page to 1. Load-more fetches page + 1, appends the rows and
 * advances page only when the response succeeds. The first load starts from onCreate through
 * autoRefresh, so the listener must be registered before it.
 */
package com.zalbetix.hl.ui.message

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.zalbetix.hl.R
import com.zalbetix.hl.adapter.NotificationInfoListAdapter
import com.zalbetix.hl.model.NotificationInfo
import com.zalbetix.hl.network.RefreshLoadObserver
import com.zalbetix.hl.network.RequestInterface
import com.zalbetix.hl.ui.WebViewActivity
import online.fenvavel.framework.activity.BaseActivity
import online.fenvavel.framework.network.BaseListResponse
import online.fenvavel.framework.view.BasicItemViewHolder
import online.fenvavel.framework.view.ToolbarLayout

class SystemNotificationActivity : BaseActivity(R.layout.activity_system_notification), OnRefreshLoadMoreListener {
    private lateinit var listView: RecyclerView
    private lateinit var adapter: NotificationInfoListAdapter
    private lateinit var refreshLayout: RefreshLayout
    /**
     * Number of the last page that loaded successfully; because it is advanced only on success, a
     * failed load-more asks for the same next page again.
     */
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ToolbarLayout>(R.id.toolbarLayout).setOnBackClickListener(object : ToolbarLayout.OnBackClickListener {
            override fun onBackClick() {
                onBackPressed()
            }
        })

        listView = findViewById(R.id.notification_list)
        adapter = NotificationInfoListAdapter(this)
        adapter.setupWithRecyclerView(listView)
        adapter.onItemClickListener = object : BasicItemViewHolder.OnItemClickListener {
            override fun onItemClick(holder: BasicItemViewHolder, position: Int) {
                // The position indexes adapter.items directly, so the clicked row and the list
                // contents must stay in step.
                val info = adapter.items[position]
                RequestInterface.notificationMarkRead(info.id)
                // The target page gets the row's url and title as extras keyed "Url" and "Title".
                val intent = Intent(this@SystemNotificationActivity, WebViewActivity::class.java)
                intent.putExtra("Url", info.url)
                intent.putExtra("Title", info.title)
                startActivity(intent)
            }
        }

        refreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        refreshLayout.setOnRefreshLoadMoreListener(this)
        // Registered on the line above so that this automatic refresh runs through onRefresh.
        refreshLayout.autoRefresh()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // On a failed status the early return leaves both the items and page unchanged.
        RequestInterface.notificationList(1, observer = object : RefreshLoadObserver<BaseListResponse<NotificationInfo>>(refreshLayout) {
            override fun doNext(t: BaseListResponse<NotificationInfo>) {
                super.doNext(t)
                if (!t.isStatusSuccess) {
                    return
                }
                this@SystemNotificationActivity.page = 1
                // Replaces the whole list, so after pages 1 to 3 were shown a refresh leaves only
                // page 1 rows and page back at 1.
                adapter.items = t.data.toMutableList()
            }
        })
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        RequestInterface.notificationList(page + 1, observer = object : RefreshLoadObserver<BaseListResponse<NotificationInfo>>(refreshLayout) {
            // Set in init, so this observer is marked as a load-more one before the request is
            // sent.
            init { loadMore = true }
            override fun doNext(t: BaseListResponse<NotificationInfo>) {
                super.doNext(t)
                if (!t.isStatusSuccess) {
                    return
                }
                // For example, with page 2 loaded this request asked for page 3, and page becomes
                // 3 only now, just before the rows are appended.
                this@SystemNotificationActivity.page++
                adapter.appendItems(t.data)
            }
        })
    }
}
