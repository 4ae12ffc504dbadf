/*
 * Drives recording a video from the profile screen and checks what happens to it afterwards. A
 * seeded user logs in and opens their profile with openProfile. Then record taps the first record
 * slot and plays the camera app itself: it writes bytes to the file named by the capture intent's
 * EXTRA_OUTPUT Uri and then delivers a result code. A publish is seen through the
 * PersonalProfileActivity intent that reopenedProfile picks up, and that intent is fed back into
 * the same profile controller. openProfile must run before record, and the @Before reset must run
 * before either, so that output Uris belong to the current test's folder.
 */
package com.ixmenia.halingooapp.video

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.zalbetix.hl.AppTestSupport
import com.zalbetix.hl.HLCacheUtils
import com.zalbetix.hl.R
import com.zalbetix.hl.adapter.VideosAdapter
import com.zalbetix.hl.model.VideoInfo
import com.zalbetix.hl.ui.personal.PersonalProfileActivity
import com.zalbetix.hl.ui.video.openTab
import com.zalbetix.hl.ui.video.seedVideo
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL

class VideoRecordTest : AppTestSupport() {

    /**
     * 3000 bytes counting up and wrapping through toByte (128 becomes -128), so a download of the
     * published video can be compared byte for byte and a truncated upload shows up.
     */
    private val recording = ByteArray(3000) { it.toByte() }

    /** The profile the recorder reopens once the video is published, if it has been by now. */
    private fun reopenedProfile() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            ?.takeIf { it.component?.className == PersonalProfileActivity::class.java.name }

    /**
     * sCache is a private static field, so it is reached by reflection, and get(null) reads it
     * without an instance.
     */
    @Before
    fun forgetFileProviderRoots() {
        // FileProvider keeps the roots of the first test's data folder in a static cache.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    }

    /**
     * Logs in, selects the personal tab and clicks user_info, then builds the profile from the
     * intent that click started; the returned controller lets a test push a later intent into this
     * same profile.
     */
    private fun openProfile(): ActivityController<PersonalProfileActivity> {
        val main = logIn("13800000001").get()
        main.openTab(R.id.navigation_personal)
        // user_info exists only once the personal tab's fragment has inflated, hence the nullable
        // lookup.
        waitFor("personal tab") { main.findViewById<View?>(R.id.user_info) != null }
        main.findViewById<View>(R.id.user_info).performClick()
        return Robolectric.buildActivity(PersonalProfileActivity::class.java, shadowOf(main).nextStartedActivity).setup()
    }

    /** Taps the record slot and lets the camera app answer with resultCode, having written bytes. */
    private fun record(profile: PersonalProfileActivity, resultCode: Int, bytes: ByteArray): MyVideoRecordActivity {
        // The camera and storage permissions are granted before the tap so the app's permission
        // checks pass inside the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // await also advances the looper clock, so delayed setup that attaches the slot's click
        // listener gets to run.
        await("record slot") { profile.findViewById<View>(R.id.video_1).hasOnClickListeners() }
        profile.findViewById<View>(R.id.video_1).performClick()
        var started: Intent? = null
        // Other intents queued on the profile are drained and ignored until the
        // MyVideoRecordActivity one appears, and started keeps that one for building the recorder.
        await("recorder") { shadowOf(profile).nextStartedActivity?.takeIf { it.component?.className == MyVideoRecordActivity::class.java.name }?.also { started = it } != null }
        val recorder = Robolectric.buildActivity(MyVideoRecordActivity::class.java, started).setup().get()
        // The first activity the recorder started for a result must be the video capture request
        // checked on the next line.
        val capture = shadowOf(recorder).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.action)
        val output = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Acts as the camera by writing the file under filesDir/video, named by the Uri's last
        // path segment; passing empty bytes simulates an empty capture.
        File(File(recorder.filesDir, "video"), output.lastPathSegment!!).writeBytes(bytes)
        // The result is delivered only after the bytes are on disk, so the recording is complete
        // when the recorder gets its answer.
        shadowOf(recorder).receiveResult(capture.intent, resultCode, Intent())
        return recorder
    }

    @Test
    fun recordedVideoIsUploadedAndShowsFirstInTheProfileAndInAnothersFeed() {
        // The uploader already owns a video with id older, so the new upload has to take its place
        // on the first cover.
        seedVideo(seedUser("13900000001", "小红", 1), "red")
        seedUser("13800000001", "阿明", 0).let { seedVideo(it, "older") }
        val controller = openProfile()
        val recorder = record(controller.get(), Activity.RESULT_OK, recording)
        var reopened: Intent? = null
        // Uploading runs on network threads, hence the longer 15 s timeout.
        waitFor("profile reopened", 15000) { reopenedProfile()?.also { reopened = it } != null }
        assertEquals("Video", reopened!!.getStringExtra("Refresh"))
        assertTrue(recorder.isFinishing)

        // Feeding the reopened intent to the same controller goes through onNewIntent instead of
        // building a fresh profile.
        controller.newIntent(reopened)
        val cover = controller.get().findViewById<View>(R.id.video_2_cover)
        // The cover's tag holds a VideoInfo, and the wait ends once that tag no longer shows the
        // seeded older video.
        await("new video first") { (cover.tag as VideoInfo?)?.videoId?.let { it != "older" } == true }
        val video = cover.tag as VideoInfo
        // The published videoUrl is downloaded, and its bytes must equal the ones the fake camera
        // wrote.
        assertArrayEquals(recording, URL(video.videoUrl).readBytes())

        HLCacheUtils.setUser(null)
        val other = logIn("13900000001").get()
        other.openTab(R.id.navigation_video)
        // The feed loads asynchronously; a list or adapter that does not exist yet counts as zero
        // items.
        waitFor("feed") { other.findViewById<RecyclerView?>(R.id.video_list)?.adapter?.itemCount ?: 0 > 0 }
        val feed = other.findViewById<RecyclerView>(R.id.video_list).adapter as VideosAdapter
        // The new video must appear in the other user's feed, credited to the uploader's nickname.
        assertTrue(feed.items.any { it.videoId == video.videoId && it.userInfo.nickName == "阿明" })
    }

    @Test
    fun aPublishThatCannotReachTheServerHidesTheLoadingDialog() {
        seedUser("13800000001", "阿明", 0)
        val controller = openProfile()
        // The server is stopped only after openProfile, so login and the profile load succeed and
        // only the publish request fails.
        server.stop()
        record(controller.get(), Activity.RESULT_OK, recording)
        // The latest dialog after record is taken as the publish's loading dialog; it must be
        // dismissed and the failure toast shown.
        val loading = ShadowDialog.getLatestDialog()
        await("loading dialog hidden") { !loading.isShowing }
        assertEquals("网络请求失败", latestToast())
    }

    @Test
    fun aCancelledOrEmptyRecordingPublishesNothing() {
        seedUser("13800000001", "阿明", 0)
        val controller = openProfile()
        // One recorder is cancelled and the other is OK but with zero bytes, and each must finish
        // itself.
        for (recorder in listOf(record(controller.get(), Activity.RESULT_CANCELED, recording),
                record(controller.get(), Activity.RESULT_OK, ByteArray(0)))) {
            // Here waitFor throwing AssertionError on timeout is the passing case: no profile may
            // be reopened within 1.5 s.
            assertTrue(recorder.isFinishing)
            // A publish would reopen the profile from the recorder.
            assertThrows(AssertionError::class.java) { waitFor(timeoutMs = 1500) { reopenedProfile() != null } }
        }
    }
}
