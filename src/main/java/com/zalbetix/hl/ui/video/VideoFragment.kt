/*
 * Shows a vertical list of videos fetched from RequestInterface.videoShufflePlay and plays the one
 * at the first visible position. onCreate builds the layout manager; onViewCreated attaches it to
 * the RecyclerView and adapter, then loads page 1. Pull-to-refresh reloads page 1, and load-more
 * asks for the page after the last one that loaded successfully. Lifecycle callbacks pause, resume
 * or destroy whichever player the adapter reports for the first visible item.
 */
package com.zalbetix.hl.ui.video

import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.zalbetix.hl.R
import com.zalbetix.hl.adapter.VideosAdapter
import com.zalbetix.hl.model.PlayerInfo
import com.zalbetix.hl.model.VideoInfo
import com.zalbetix.hl.network.RefreshLoadObserver
import com.zalbetix.hl.network.RequestInterface
import com.zalbetix.hl.view.VideoLayoutManager

import online.fenvavel.framework.fragment.BasicFragment
import online.fenvavel.framework.network.BaseListResponse

class VideoFragment : BasicFragment(R.layout.fragment_video), OnRefreshLoadMoreListener {

    private lateinit var refreshLayout: RefreshLayout
    /**
     * Looked up again on each access, so it follows scrolling; it is null when the adapter has no
     * player for that position.
     */
    private val playerInfo: PlayerInfo? get() = adapter.findPlayerInfo(videoLayoutManager.findFirstVisibleItemPosition())
    private lateinit var videoLayoutManager: VideoLayoutManager
    private lateinit var adapter: VideosAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag applies to the whole host window, not just this fragment, until onDestroy.
        activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Built before any view exists, because onViewCreated and the later lifecycle callbacks
        // all read it.
        initLayoutManager()
    }

    private fun initLayoutManager() {
        videoLayoutManager = VideoLayoutManager(activity!!, RecyclerView.VERTICAL, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.video_list)
        recyclerView.layoutManager = videoLayoutManager
        adapter = VideosAdapter(activity!!, 0, videoLayoutManager)
        adapter.setupWithRecyclerView(recyclerView)
        refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        refreshLayout.setOnRefreshLoadMoreListener(this)
        // Only plays the header animation; the request itself is started by the direct onRefresh
        // call below.
        refreshLayout.autoRefreshAnimationOnly()
        onRefresh(refreshLayout)
    }

    override fun onResume() {
        super.onResume()
        // Hiding a fragment does not pause it, so playback starts only when it is actually shown.
        if (!isHidden) {
            playVideo(videoLayoutManager.findFirstVisibleItemPosition())
        }
    }

    override fun onPause() {
        super.onPause()
        playerInfo?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        playerInfo?.destroy()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun playVideo(position: Int) {
        playerInfo?.pause()
        // A negative position, such as -1 when no item is visible, is clamped to 0 so the first
        // item is tried.
        adapter.findPlayerInfo(if (position < 0) 0 else position)?.resume()
    }

    fun stopPlay() {
        playerInfo?.pause()
    }

    fun refresh() {
        refreshLayout.autoRefresh()
    }

    // Last page that was loaded successfully
    private var page = 1
    private fun buildObserver(pageNumber: Int): RefreshLoadObserver<BaseListResponse<VideoInfo>> {
        val observer: RefreshLoadObserver<BaseListResponse<VideoInfo>> = object : RefreshLoadObserver<BaseListResponse<VideoInfo>>(refreshLayout) {
            override fun doNext(t: BaseListResponse<VideoInfo>) {
                super.doNext(t)
                if (t.isStatusSuccess) {
                    // Advanced only on success: with page 2 loaded, a failed request for page 3
                    // leaves page at 2, so the next load-more asks for page 3 again.
                    this@VideoFragment.page = pageNumber
                    if (!loadMore) {
                        // The current player is released before the list it belongs to is
                        // replaced.
                        playerInfo?.destroy()
                        adapter.items = t.data.toMutableList()
                    } else {
                        adapter.appendItems(t.data)
                    }
                }
            }


        }
        observer.page = pageNumber
        // Set after construction but read in doNext when the response arrives; page 1 means a
        // refresh that replaces the list, and any other page means an append.
        observer.loadMore = pageNumber != 1
        return observer
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        RequestInterface.videoShufflePlay(buildObserver(1))
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        RequestInterface.videoShufflePlay(buildObserver(page + 1))
    }

    companion object {
        val URL = "URL"
    }
}
