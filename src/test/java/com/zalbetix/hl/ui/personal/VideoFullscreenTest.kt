/*
 * Follows the signed-in user's own video from the personal tab through PersonalProfileActivity and
 * VideoGalleryActivity into VideoFullscreenActivity. Each screen is built from the intent the
 * previous one started. The test then checks that the player shows the uploader's nickname and
 * that the play overlay toggles with each tap on the video and comes back when the activity
 * pauses.
 */
package com.zalbetix.hl.ui.personal

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalbetix.hl.AppTestSupport
import com.zalbetix.hl.R
import com.zalbetix.hl.ui.video.openTab
import com.zalbetix.hl.ui.video.seedVideo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class VideoFullscreenTest : AppTestSupport() {

    @Test
    fun profileAndGalleryVideosOpenFullScreenWhereATapPausesAndResumes() {
        // The logged-in user owns the video, so it appears on their own profile and gallery.
        seedVideo(seedUser("13800000001", "阿明", 0), "mine")
        val main = logIn("13800000001").get()
        main.openTab(R.id.navigation_personal)
        // Looked up as nullable because user_info exists only once the personal tab's view is in
        // place.
        waitFor("personal tab") { main.findViewById<View?>(R.id.user_info) != null }
        main.findViewById<View>(R.id.user_info).performClick()
        val profile = Robolectric.buildActivity(PersonalProfileActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        await("profile video") { profile.findViewById<View>(R.id.video_2_cover).visibility == View.VISIBLE }
        profile.findViewById<View>(R.id.video_2_cover).performClick()
        assertEquals(VideoFullscreenActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)

        profile.findViewById<View>(R.id.btn_user_video).performClick()
        val gallery = Robolectric.buildActivity(VideoGalleryActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        val grid = gallery.findViewById<RecyclerView>(R.id.list)
        await("gallery") { grid.findViewHolderForAdapterPosition(0) != null }
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.image_view).performClick()
        // The controller is kept so that pause can be driven later.
        val controller = Robolectric.buildActivity(VideoFullscreenActivity::class.java, shadowOf(gallery).nextStartedActivity).setup()
        val full = controller.get()
        assertTrue(texts(full.window.decorView).contains("阿明"))
        val play = full.findViewById<View>(R.id.video_play)
        // A hidden overlay on opening means playback has started. The first tap shows the overlay
        // and the second tap hides it.
        assertEquals(View.GONE, play.visibility)
        full.findViewById<View>(R.id.video_view).performClick()
        assertEquals(View.VISIBLE, play.visibility)
        full.findViewById<View>(R.id.video_view).performClick()
        assertEquals(View.GONE, play.visibility)
        // Pausing the activity must show the overlay again.
        controller.pause()
        assertEquals(View.VISIBLE, play.visibility)
    }
}
