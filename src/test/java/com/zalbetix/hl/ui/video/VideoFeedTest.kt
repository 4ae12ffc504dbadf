/*
 * Tests the video feed tab of MainActivity. It checks that only the visible item plays, that
 * playback stops when the user leaves the tab or the app, that a refresh replaces the players, and
 * how load-more and refresh behave when the server responds and when it is down. openFeed seeds
 * two uploaders and a viewer, logs in, switches to the feed and waits for items. It also sets
 * list, so openFeed must run before holder or playing. seedVideo and openTab are extensions also
 * used by other test classes.
 */
package com.zalbetix.hl.ui.video

import android.content.Intent
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalbetix.hl.AppTestSupport
import com.zalbetix.hl.HLCacheUtils
import com.zalbetix.hl.MainActivity
import com.zalbetix.hl.R
import com.zalbetix.hl.adapter.VideosAdapter
import com.zalbetix.hl.ui.RegisterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer
import java.time.Duration

/** Publishes a video for the user through the API, as their phone would after uploading it. */
fun AppTestSupport.seedVideo(user: JsonObject, name: String) {
    // The file, id and cover names all come from name, so distinct names give distinct videos.
    post("Video/Submit", """{"videoUrl":"vod/files/$name.mp4","videoId":"$name","coverUrl":"vod/files/$name.png"}""", auth(user))
}

fun MainActivity.openTab(id: Int) {
    // Setting selectedItemId navigates the same way a tap on that item would.
    findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = id
}

class VideoFeedTest : AppTestSupport() {

    private lateinit var list: RecyclerView

    private fun openFeed(videos: Int = 1): ActivityController<MainActivity> {
        // 小红 gets videos entries and 小兰 one more; with videos = 100 the feed holds 101 in total.
        seedUser("13900000001", "小红", 1).let { u -> repeat(videos) { seedVideo(u, "red$it") } }
        seedVideo(seedUser("13900000002", "小兰", 1), "blue")
        seedUser("13800000001", "阿明", 0)
        val controller = logIn("13800000001")
        val main = controller.get()
        main.openTab(R.id.navigation_video)
        waitFor("feed") { main.findViewById<RecyclerView?>(R.id.video_list)?.adapter?.itemCount ?: 0 > 0 }
        list = main.findViewById(R.id.video_list)
        return controller
    }

    /**
     * holder is null for a position that is not laid out, and playing is then false.
     */
    private fun holder(position: Int) = list.findViewHolderForAdapterPosition(position) as VideosAdapter.VideoViewHolder?
    private fun playing(position: Int) = holder(position)?.playerInfo?.txVodPlayer?.isPlaying == true

    @Test
    fun feedPlaysOnlyTheVisibleVideoAndPausesWhenLeft() {
        val main = openFeed().get()
        waitFor("first video plays") { playing(0) }
        assertEquals(View.GONE, holder(0)!!.imgPlay.visibility)

        list.smoothScrollToPosition(1)
        // Runs two seconds of main-looper time in 100 ms steps so the scroll can settle and
        // playback can move to item 1.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        assertTrue(playing(1))
        assertFalse(playing(0))

        main.openTab(R.id.navigation_home)
        waitFor { true }
        // Leaving the feed tab must stop the current player and show its play icon.
        assertFalse(playing(1))
        assertEquals(View.VISIBLE, holder(1)!!.imgPlay.visibility)
    }

    @Test
    fun leavingTheAppPausesAndRefreshReplacesThePlayers() {
        val controller = openFeed()
        waitFor("first video plays") { playing(0) }
        controller.pause()
        assertFalse(playing(0))
        controller.resume()
        waitFor { true }
        assertTrue(playing(0))

        val old = holder(0)!!.playerInfo!!
        // Reselecting the feed tab refreshes it: holder 0 gets a new playerInfo, and the old
        // player must have stopped.
        controller.get().openTab(R.id.navigation_video)
        waitFor("refreshed players") { holder(0)?.playerInfo != old }
        assertFalse(old.txVodPlayer.isPlaying)
        waitFor("the new first video plays") { playing(0) }
    }

    @Test
    fun loadMoreAppendsTheNextPageAndAFailedRefreshKeepsTheList() {
        openFeed(videos = 100)
        (list.parent as SmartRefreshLayout).autoLoadMore()
        // 101 items means every seeded video has loaded.
        await("page 2") { list.adapter!!.itemCount == 101 }

        // With the server stopped the refresh fails, and the list must still hold its 101 items.
        server.stop()
        (list.parent as SmartRefreshLayout).autoRefresh()
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) }
        assertEquals(101, list.adapter!!.itemCount)
        // Restarts the server on port 18080, the port the app calls.
        server = StubServer.start(18080)
    }
}
