/*
 * Plays one VideoInfo, passed as a serializable extra, full screen. onCreate wires the toolbar,
 * loads the cover, and starts a looping TXVodPlayer on the video view. A tap on the view toggles
 * between pause and resume along with the play icon. onPause and onDestroy pause and then release
 * the player.
 */
package com.zalbetix.hl.ui.personal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.zalbetix.hl.R
import com.zalbetix.hl.model.VideoInfo
import com.zalbetix.hl.withServerUrl
import online.fenvavel.framework.view.ToolbarLayout

/**
 * Plays one video full screen, in a loop, under a toolbar with its owner's name. A tap pauses or
 * resumes it.
 */
class VideoFullscreenActivity : AppCompatActivity(R.layout.activity_video_fullscreen) {
    companion object {

        private const val ARG_VIDEO = "video"

        /**
         * The caller sets videoInfo.userInfo first: the toolbar shows that user.
         */
        fun buildIntent(context: Context, videoInfo: VideoInfo): Intent {
            val intent = Intent(context, VideoFullscreenActivity::class.java)
            intent.putExtra(ARG_VIDEO, videoInfo)
            return intent
        }
    }

    private lateinit var player: TXVodPlayer
    private lateinit var videoView: TXCloudVideoView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra makes this cast throw.
        val videoInfo = intent.getSerializableExtra(ARG_VIDEO) as VideoInfo
        val toolbarLayout = findViewById<ToolbarLayout>(R.id.toolbarLayout)
        toolbarLayout.setOnBackClickListener(object : ToolbarLayout.OnBackClickListener {
            override fun onBackClick() {
                onBackPressed()
            }
        })
        // Needs userInfo on the passed VideoInfo.
        toolbarLayout.title = videoInfo.userInfo.nickName

        // Fit-center scaling shows the whole cover without cropping.
        Glide.with(this)
            .load(videoInfo.coverUrl.withServerUrl())
            .apply(RequestOptions.fitCenterTransform())
            .into(findViewById<ImageView>(R.id.video_cover))

        val playIcon = findViewById<View>(R.id.video_play)
        videoView = findViewById(R.id.video_view)
        player = TXVodPlayer(this)
        // Looping means the player never ends on its own; it only stops in onDestroy.
        player.setLoop(true)
        player.setRenderMode(1)
        player.setPlayerView(videoView)
        videoView.setOnClickListener {
            // The play icon tracks the state, shown while paused and hidden while playing.
            if (player.isPlaying) {
                player.pause()
                playIcon.visibility = View.VISIBLE
            } else {
                player.resume()
                playIcon.visibility = View.GONE
            }
        }
        player.startPlay(videoInfo.videoUrl.withServerUrl())
    }

    override fun onPause() {
        super.onPause()
        // No onResume is overridden, so returning to the screen leaves it paused, with the icon
        // shown, until a tap.
        player.pause()
        findViewById<View>(R.id.video_play).visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the player and then releases the view, as the last steps of the screen.
        player.stopPlay(true)
        videoView.onDestroy()
    }
}
