/*
 * Drives one video item in a scrolling list: it owns a TXVodPlayer bound to the holder's view and
 * shows or hides the holder's play icon to match the player's state. Set playURL and playerView
 * first, then call init, which creates and starts the player. After that, scroll callbacks, player
 * events and taps on rePlay all go through pause/resume/reset and keep the icon in step.
 */
package com.zalbetix.hl.model

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.zalbetix.hl.adapter.VideosAdapter

class PlayerInfo
    (val holder: VideosAdapter.VideoViewHolder) : RecyclerView.OnScrollListener(), ITXVodPlayListener {
    // Must be assigned before init, which passes it to startPlay.
    lateinit var playURL : String
    // Assigned only at the end of init; reset, pause, resume, destroy and the rePlay tap throw if
    // they run before that.
    lateinit var txVodPlayer: TXVodPlayer
    lateinit var playerView: TXCloudVideoView

    override fun toString(): String {
        return "PlayerInfo{" +
                " playURL='" + playURL + '\'' +
                ", playerView=" + playerView +
                " }"
    }

    // Rewinds to the start and pauses, so an item scrolled away starts from the beginning next
    // time.
    fun reset(){
        txVodPlayer.seek(0)
        txVodPlayer.pause()
        holder.imgPlay.visibility = View.VISIBLE
    }

    fun pause(){
        txVodPlayer.pause()
        holder.imgPlay.visibility = View.VISIBLE
    }

    fun resume(){
        txVodPlayer.resume()
        holder.imgPlay.visibility = View.GONE
    }

    fun destroy(){
        txVodPlayer.stopPlay(true)
        playerView.onDestroy()
    }

    override fun onPlayEvent(player: TXVodPlayer, event: Int, param: Bundle) {
        when(event){
            2004 -> {
                Log.d("onPlayEvent", "PLAY_EVT_PLAY_BEGIN")
                holder.imgPlay.visibility = View.GONE
            }
            2007 ->{
                Log.d("onPlayEvent", "PLAY_EVT_PLAY_LOADING")
                holder.imgPlay.visibility = View.GONE
            }
            2009 -> {
                // Portrait or square frames get render mode 0, wider ones mode 1; for example
                // 1920x1080 gives mode 1.
                val width = param.getInt("EVT_PARAM1")
                val height = param.getInt("EVT_PARAM2")
                if (width > height) {
                    player.setRenderMode(1)
                } else {
                    player.setRenderMode(0)
                }
            }
        }
    }

    override fun onNetStatus(txVodPlayer: TXVodPlayer, bundle: Bundle) {
    }

    // Any state other than idle, such as dragging, calls reset. On idle, only the holder whose
    // adapter position equals the first visible position resumes. For example, if position 3 is
    // first visible, holder 3 plays and every other holder rewinds.
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Throws ClassCastException if the list uses another layout manager.
            val layoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
            val firstVisibleItem: Int = layoutManager.findFirstVisibleItemPosition()
            if (firstVisibleItem == holder.adapterPosition) {
                resume()
            } else {
                reset()
            }
        } else {
            reset()
        }
    }

    fun init(context: Context){
        // Toggles playback on tap and reads txVodPlayer when the tap happens, so taps work once
        // init has finished.
        holder.rePlay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (txVodPlayer.isPlaying) {
                    holder.imgPlay.visibility = View.VISIBLE
                    txVodPlayer.pause()
                } else {
                    holder.imgPlay.visibility = View.GONE
                    txVodPlayer.resume()
                }
            }
        })

        //创建player对象
        val videoPlayer = TXVodPlayer(context)

        val config  = TXVodPlayConfig()

        config.setConnectRetryInterval(500)
        config.setTimeout(1500)

        videoPlayer.setConfig(config)
        //优先选择硬件解码
        videoPlayer.enableHardwareDecode(true)

        videoPlayer.setRenderRotation(0)
        //设置循环播放
        videoPlayer.setLoop(true)
        //设置渲染模式
        videoPlayer.setRenderMode(1)
        //设置自动开始播放
        videoPlayer.setAutoPlay(false)
        // Routes player events to onPlayEvent above, which hides the icon on begin and loading.
        videoPlayer.setVodListener(this)

        videoPlayer.setPlayerView(playerView)
        videoPlayer.startPlay(playURL)

        txVodPlayer = videoPlayer
    }
}
