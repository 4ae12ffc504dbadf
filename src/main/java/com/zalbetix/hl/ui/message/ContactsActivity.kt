/*
 * Shows a paged list of users, filtered by one of four tabs, with pull-to-refresh and load-more. A
 * tab click stores the list kind in type and calls autoRefresh. That reaches onRefresh, which
 * fetches page 1 and replaces the adapter's items. onLoadMore fetches the page after the current
 * one and appends it, moving the counter forward only on success. Tapping a user opens the
 * signed-in user's own profile or the other user's profile.
 */
package com.zalbetix.hl.ui.message

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.zalbetix.hl.HLCacheUtils
import com.zalbetix.hl.R
import com.zalbetix.hl.adapter.ContactUserListAdapter
import com.zalbetix.hl.model.UserInfo
import com.zalbetix.hl.network.RefreshLoadObserver
import com.zalbetix.hl.network.RequestInterface
import com.zalbetix.hl.ui.personal.PersonalProfileActivity
import com.zalbetix.hl.ui.personal.UserProfileActivity

import online.fenvavel.framework.activity.BaseActivity
import online.fenvavel.framework.network.BaseListResponse
import online.fenvavel.framework.view.BasicItemViewHolder
import online.fenvavel.framework.view.ToolbarLayout

class ContactsActivity : BaseActivity(R.layout.activity_contacts), OnRefreshLoadMoreListener {

    private lateinit var listView: RecyclerView
    private lateinit var adapter: ContactUserListAdapter
    private lateinit var refreshLayout: RefreshLayout
    /**
     * The tabs are held in the same order as type values 1 to 4, and index 0 is selected at start.
     */
    private lateinit var tabs: Array<View>

    /**
     * The last page loaded successfully. It is reset to 1 by a successful refresh and raised by
     * one only after a successful load-more, so a failed load-more asks for the same page again.
     */
    private var page = 1
    /**
     * The list kind sent to the server. The default of 1 matches tab 0, which is selected when the
     * screen opens.
     */
    private var type = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<ToolbarLayout>(R.id.toolbarLayout).setOnBackClickListener(object : ToolbarLayout.OnBackClickListener {
            override fun onBackClick() {
                onBackPressed()
            }
        })

        tabs = arrayOf<View>(findViewById(R.id.type_all), findViewById(R.id.type_follow),
                findViewById(R.id.type_fan), findViewById(R.id.type_block))
        for (tab in tabs) {
            tab.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Every tab is cleared before the clicked one is marked, so exactly one tab
                    // stays selected. The loop variable shadows the parameter, so after the loop
                    // view again means the clicked tab.
                    for (view in tabs) {
                        view.isSelected = false
                    }
                    view.isSelected = true
                    // Each tab selects the kind of user list requested from the server
                    type = when (view.id) {
                        R.id.type_all -> 1
                        R.id.type_follow -> 2
                        R.id.type_fan -> 3
                        R.id.type_block -> 4
                        else -> 1
                    }
                    // Through the listener set in onCreate, this ends in onRefresh, which reloads
                    // page 1 for the new type. Clicks can only arrive after onCreate has assigned
                    // refreshLayout.
                    refreshLayout.autoRefresh()
                }
            })
        }
        tabs[0].isSelected = true

        listView = findViewById(R.id.notification_list)
        listView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = ContactUserListAdapter(this)
        adapter.onItemClickListener = object : BasicItemViewHolder.OnItemClickListener {

            override fun onItemClick(holder: BasicItemViewHolder, position: Int) {
                val user = adapter.items[position]
                // A cached current user is required here, because the !! throws if none is stored.
                if (user.id == HLCacheUtils.getUser()!!.id) {
                    startActivity(Intent(this@ContactsActivity, PersonalProfileActivity::class.java))
                } else {
                    val intent = Intent(this@ContactsActivity, UserProfileActivity::class.java)
                    intent.putExtra("UserInfo", user)
                    startActivity(intent)
                }
            }
        }
        adapter.setupWithRecyclerView(listView)

        refreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        refreshLayout.setOnRefreshLoadMoreListener(this)
        // The first load runs onRefresh with type 1, the all tab.
        refreshLayout.autoRefresh()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The user id falls back to 0L when no user is cached. Page 1 is always requested here.
        RequestInterface.userList(HLCacheUtils.getUser()?.id ?: 0L, type, 1,
                object : RefreshLoadObserver<BaseListResponse<UserInfo>>(refreshLayout) {
                    override fun doNext(t: BaseListResponse<UserInfo>) {
                        super.doNext(t)
                        if (!t.isStatusSuccess()) {
                            return
                        }
                        // Paging resets only on a success status, so a failed refresh keeps the
                        // previous items and page.
                        this@ContactsActivity.page = 1
                        adapter.type = type
                        adapter.items = t.data.toMutableList()
                    }
                })
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        RequestInterface.userList(HLCacheUtils.getUser()?.id ?: 0L, type, page + 1,
                object : RefreshLoadObserver<BaseListResponse<UserInfo>>(refreshLayout) {
                    // The flag is set during construction, before any response can reach doNext.
                    init { loadMore = true }
                    override fun doNext(t: BaseListResponse<UserInfo>) {
                        super.doNext(t)
                        if (!t.isStatusSuccess()) {
                            return
                        }
                        // For example, with page 1 shown, page 2 is requested; on success page
                        // becomes 2, and the next load-more asks for 3.
                        ++this@ContactsActivity.page
                        adapter.type = type
                        adapter.appendItems(t.data)
                    }
                })
    }
}
