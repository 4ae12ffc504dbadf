/*
 * Drives the other user's profile screen end to end under Robolectric, against the local API on
 * port 18080. Each test seeds users and content through HTTP posts, logs in as the viewer, opens
 * the profile from the home list and checks both what the screens render and what the server
 * reports afterwards. The helpers next and openHerProfile chain screens by taking the intent the
 * previous activity started and launching it, so each call must follow the click that starts that
 * screen. contactsTab opens a fresh contacts screen to read follow and block lists back from the
 * server.
 */
package com.zalbetix.hl.ui.personal

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.zalbetix.hl.AppTestSupport
import com.zalbetix.hl.R
import com.zalbetix.hl.model.UserInfo
import com.zalbetix.hl.model.VideoInfo
import com.zalbetix.hl.ui.home.home
import com.zalbetix.hl.ui.home.list
import com.zalbetix.hl.ui.home.dragUntil
import com.zalbetix.hl.ui.home.shows
import com.zalbetix.hl.ui.home.tap
import com.zalbetix.hl.ui.home.names
import com.zalbetix.hl.ui.home.tapItem
import com.zalbetix.hl.ui.message.ContactsActivity
import com.zalbetix.hl.view.PinchImageView
import com.zalbetix.hl.view.UserProfileToolbar
import online.fenvavel.framework.adapter.BasicModelAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.os.Looper
import java.time.Duration
import java.net.URL
import java.util.Base64

class UserProfileActivityTest : AppTestSupport() {

    /**
     * Sent unchanged as the base64String of every photo submitted in the gallery test.
     */
    private val png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="

    /**
     * Takes the next intent the activity started, checks it targets type, and builds the activity
     * from that intent so its extras carry over. If nothing was started the platform null fails
     * the non-null Intent declaration and the test throws.
     */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Opens the app as Me (a man) and her profile from the home list. */
    private fun openHerProfile(beforeTap: () -> Unit = {}): UserProfileActivity {
        // The home list must hold only Her before tapping, so position 0 is her profile.
        val home = logIn("13800000001").get().home
        await("home list") { home.names() == listOf("Her") }
        // beforeTap runs after the list has loaded but before the profile opens, so a change made
        // here can only reach the header if the profile fetches it from the server.
        beforeTap()
        tapItem(home.list, 0)
        return next(home.requireActivity(), UserProfileActivity::class.java)
    }

    /**
     * Waits for the first tab's refresh to finish before clicking the requested tab, so the second
     * wait sees that tab's load and not the initial one. Returns nicknames in adapter order; every
     * item is cast to UserInfo.
     */
    private fun contactsTab(tab: Int): List<String> {
        val contacts = Robolectric.buildActivity(ContactsActivity::class.java).setup().get()
        val list = contacts.findViewById<RecyclerView>(R.id.notification_list)
        await("first tab") { contacts.findViewById<SmartRefreshLayout>(R.id.refresh_layout).state == RefreshState.None }
        contacts.findViewById<View>(tab).performClick()
        await("tab loaded") { contacts.findViewById<SmartRefreshLayout>(R.id.refresh_layout).state == RefreshState.None }
        return (list.adapter as BasicModelAdapter<*, *>).items.map { (it as UserInfo).nickName }
    }

    @Test
    fun profileShowsServerHeaderRecordsVisitFollowsUnfollowsEnrollsAndBlocks() {
        seedUser("13800000001", "Me", 0)
        val her = seedUser("13900000001", "Her", 1)
        // Her publishes one offer of type 电影 costing 200, which later fills the pay_1 slot.
        post("User/Accompany/Publish", """{"accompanyTypeName":"电影","costType":0,"cost":200}""", auth(her))
        // The home list showed Her, so seeing Her2 in the header shows that the profile reloaded
        // her data from the server.
        val profile = openHerProfile { post("User/Modify/NickName", """{"nickName":"Her2"}""", auth(her)) }
        await("header from the server") { texts(profile.findViewById(R.id.nick_name)) == listOf("Her2") }
        await("visit recorded") {
            // Asks the server directly for Her's user list with type=1, using her auth; the visit
            // counts once Me appears in data.
            val visitors = URL("http://127.0.0.1:18080/api/User/GetUserList?userId=${her["id"]}&type=1&page=1&pageSize=20")
                .openConnection().apply { setRequestProperty("Authorization", auth(her)) }.getInputStream().reader().readText()
            JsonParser.parseString(visitors).asJsonObject["data"].asJsonArray.any { it.asJsonObject["nickName"].asString == "Me" }
        }

        val toolbar = profile.findViewById<UserProfileToolbar>(R.id.toolbarLayout)
        // Follow is a toggle: the first click adds Her2 to the follow tab, the second click leaves
        // that tab empty.
        toolbar.findViewById<View>(R.id.btn_follow).performClick()
        await("followed") { toolbar.follow }
        assertEquals(listOf("Her2"), contactsTab(R.id.type_follow))
        toolbar.findViewById<View>(R.id.btn_follow).performClick()
        await("unfollowed") { !toolbar.follow }
        assertEquals(emptyList<String>(), contactsTab(R.id.type_follow))

        val offer = profile.findViewById<View>(R.id.pay_1)
        // The offer view gets a click listener only once it has been bound, so this also waits for
        // the offer data.
        await("offer shown") { offer.hasOnClickListeners() }
        assertTrue(texts(offer).contains("电影"))
        offer.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        await("enrolled") { latestToast() == "报名成功" }

        // Blocking from the more menu finishes the profile, and Her2 then appears in the block
        // tab.
        toolbar.findViewById<View>(R.id.btn_more).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_block).performClick()
        await("blocked") { profile.isFinishing }
        assertEquals(listOf("Her2"), contactsTab(R.id.type_block))
    }

    @Test
    fun photoGalleryPagesEighteenAtATimeAndOpensPhotosFullScreen() {
        seedUser("13800000001", "Me", 0)
        val her = seedUser("13900000001", "Her", 1)
        // With 18 photos on a page, 21 photos need a second page holding 3.
        repeat(21) { post("Photo/Submit", """{"base64String":"$png"}""", auth(her)) }
        val profile = openHerProfile()
        await("first photos") { profile.findViewById<View>(R.id.image_1).tag != null }
        profile.findViewById<View>(R.id.image_1).performClick()
        val photo = next(profile, GalleryFullscreenActivity::class.java)
        await("photo full screen") { photo.findViewById<PinchImageView>(R.id.fullscreen_view).drawable != null }

        profile.findViewById<View>(R.id.btn_user_album).performClick()
        val gallery = next(profile, ImageGalleryActivity::class.java)
        val list = gallery.findViewById<RecyclerView>(R.id.list)
        val urls = { (list.adapter as ImageGalleryActivity.GalleryAdapter).photos.map { it.photoUrl } }
        // Dragging triggers loading until position 20, the 21st photo, is laid out; 21 distinct
        // URLs then show the second page was appended without repeats.
        await("first page") { list.adapter!!.itemCount == 18 }
        dragUntil(gallery.findViewById(R.id.refresh_layout), "21st photo shown") { list.shows(20) }
        assertEquals(21, urls().toSet().size)
        tap(list.findViewHolderForAdapterPosition(20)!!.itemView.findViewById(R.id.image_view))
        // The full-screen intent's photo extra must end with the URL at position 20.
        assertTrue(next(gallery, GalleryFullscreenActivity::class.java).intent.getStringExtra("photo")!!.endsWith(urls()[20]))
    }

    @Test
    fun videoGalleryPagesAndOpensTheFullScreenPlayer() {
        seedUser("13800000001", "Me", 0)
        val her = seedUser("13900000001", "Her", 1)
        // Twenty videos with ids 0 to 19 and empty covers: a first page of 18, then 2 more.
        repeat(20) { post("Video/Submit", """{"videoUrl":"vod/files/v$it.mp4","coverUrl":"","videoId":"$it"}""", auth(her)) }
        val profile = openHerProfile()
        await("first videos") { profile.findViewById<View>(R.id.video_1_cover).tag != null }
        profile.findViewById<View>(R.id.video_1_cover).performClick()
        // Only the launched intent is checked here; reading it also removes it, so the next call
        // to next sees the gallery.
        assertEquals(VideoFullscreenActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)

        profile.findViewById<View>(R.id.btn_user_video).performClick()
        val gallery = next(profile, VideoGalleryActivity::class.java)
        val list = gallery.findViewById<RecyclerView>(R.id.list)
        await("first page") { list.adapter!!.itemCount == 18 }
        dragUntil(gallery.findViewById(R.id.refresh_layout), "20th video shown") { list.shows(19) }
        val videos = (list.adapter as VideoGalleryActivity.GalleryAdapter).videos
        assertEquals(20, videos.map { it.videoUrl }.toSet().size)
        tap(list.findViewHolderForAdapterPosition(19)!!.itemView.findViewById(R.id.image_view))
        val player = shadowOf(gallery).nextStartedActivity
        assertEquals(VideoFullscreenActivity::class.java.name, player.component!!.className)
        // The player gets the item as a serializable VideoInfo under the extra video.
        assertEquals(videos[19].videoUrl, (player.getSerializableExtra("video") as VideoInfo).videoUrl)
    }

    @Test
    fun failedLoadMoreClosesTheFooterOnHomeAndInTheGallery() {
        val me = seedUser("13800000001", "Me", 0)
        val her = seedUser("13900000001", "Her", 1)
        val home = logIn("13800000001").get().home
        await("home list") { home.names() == listOf("Her") }
        // The gallery is built directly, with Her's id passed as a Long userId.
        val gallery = Robolectric.buildActivity(ImageGalleryActivity::class.java,
            Intent().putExtra("userId", her["id"].asLong)).setup().get()
        val galleryRefresh = gallery.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        await("gallery loaded") { galleryRefresh.state == RefreshState.None }
        // Cancelling Me's account makes the later authorised load-more requests fail.
        post("User/Cancellation", "{}", auth(me))
        for (layout in listOf(home.refreshLayout as SmartRefreshLayout, galleryRefresh)) {
            // Clears toasts so the first layout's failure toast cannot satisfy the second layout's
            // wait.
            ShadowToast.reset()
            layout.autoLoadMore()
            await("failure") { latestToast() == "网络请求失败" }
            // After the failure toast, one more second of main-looper time must leave the footer
            // out of the Loading state.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertNotEquals(RefreshState.Loading, layout.state)
        }
    }
}
