/*
 * Drives the full-screen video feed from VideoInfo items. The layout manager's page callbacks look
 * up the holder now at a position and resume or reset its PlayerInfo. Each bind destroys the
 * holder's previous player and attaches a new one, which is also registered as a scroll listener
 * on the RecyclerView. Recycling or rebinding a holder undoes that registration again through
 * release.
 */
package com.zalbetix.hl.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.tencent.rtmp.ui.TXCloudVideoView
import com.zalbetix.hl.R
import com.zalbetix.hl.model.PlayerInfo
import com.zalbetix.hl.model.VideoInfo
import com.zalbetix.hl.view.OnViewPagerListener
import com.zalbetix.hl.view.VideoLayoutManager
import com.zalbetix.hl.withServerUrl

import online.fenvavel.framework.adapter.BasicModelAdapter
import online.fenvavel.framework.view.BasicItemViewHolder

/**
 * The full-screen video feed. Every bind gives the holder a new PlayerInfo; the page the layout
 * manager settles on plays, startPosition first, and a page scrolled away rewinds and pauses.
 */
class VideosAdapter(context: Context, private val startPosition: Int, layoutManager: VideoLayoutManager) :
        BasicModelAdapter<VideoInfo, VideosAdapter.VideoViewHolder>(context, false) {

    init {
        layoutManager.onViewPagerListener = object : OnViewPagerListener {
            override fun onInitComplete(view: View) {
                // The first page to play is the one given at construction, after the layout
                // manager finishes its initial layout.
                findPlayerInfo(startPosition)?.resume()
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
                // The released page is passed to reset, whether it went off forwards or backwards.
                findPlayerInfo(position)?.reset()
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                findPlayerInfo(position)?.resume()
            }
        }
    }

    /**
     * Null while the position has no bound holder on screen.
     */
    fun findPlayerInfo(position: Int): PlayerInfo? {
        // The cast gives null rather than throwing if the holder is of another type.
        return (recyclerView.findViewHolderForAdapterPosition(position) as? VideoViewHolder)?.playerInfo
    }

    override fun onCreateItemView(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
        return inflater.inflate(R.layout.video_feed_item, parent, false)
    }

    override fun onCreateViewHolder(itemView: View, viewType: Int): VideoViewHolder {
        return VideoViewHolder(itemView)
    }

    override fun onViewHolderBind(holder: VideoViewHolder, position: Int) {
        val video = items[position]
        Glide.with(mContext).load(video.coverUrl.withServerUrl()).into(holder.cover)
        // Holders are reused, so the old player must be destroyed and unregistered before the new
        // one is made; otherwise it would keep listening to scrolls.
        release(holder)
        holder.imgPlay.visibility = View.VISIBLE
        val playerInfo = PlayerInfo(holder)
        playerInfo.playURL = video.videoUrl.withServerUrl()
        playerInfo.playerView = holder.videoView
        playerInfo.init(mContext)
        // The player gets scroll events for as long as it stays bound; release removes it again.
        recyclerView.addOnScrollListener(playerInfo)
        holder.playerInfo = playerInfo
    }

    override fun onViewRecycled(holder: VideoViewHolder) {
        super.onViewRecycled(holder)
        release(holder)
    }

    /**
     * Setting playerInfo to null makes a second call do nothing, so binding right after recycling
     * is harmless.
     */
    private fun release(holder: VideoViewHolder) {
        holder.playerInfo?.let {
            recyclerView.removeOnScrollListener(it)
            it.destroy()
        }
        holder.playerInfo = null
    }

    class VideoViewHolder(itemView: View) : BasicItemViewHolder(itemView) {
        val cover: ImageView = itemView.findViewById(R.id.video_cover)
        val videoView: TXCloudVideoView = itemView.findViewById(R.id.video_view)
        val imgPlay: ImageView = itemView.findViewById(R.id.video_play)
        val rePlay: View = itemView.findViewById(R.id.video_replay)
        var playerInfo: PlayerInfo? = null
    }
}
