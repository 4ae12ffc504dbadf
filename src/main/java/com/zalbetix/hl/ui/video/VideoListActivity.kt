/*
 * Screen with a pull-to-refresh layout that registers itself in onCreate as that layout's refresh
 * and load-more listener, so gestures on refresh_layout reach onRefresh and onLoadMore.
 */
package com.zalbetix.hl.ui.video

import android.os.Bundle

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.zalbetix.hl.R

import online.fenvavel.framework.activity.BaseActivity

class VideoListActivity : BaseActivity(R.layout.activity_video_list), OnRefreshLoadMoreListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(this)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {

    }


}
