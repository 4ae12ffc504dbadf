/*
 * Starts VideoListActivity through Robolectric's full lifecycle. It checks that the refresh layout
 * is shown, that the layout holds the video RecyclerView as its direct child, and that opening
 * does not finish the activity.
 */
package com.zalbetix.hl.ui.video

import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalbetix.hl.AppTestSupport
import com.zalbetix.hl.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class VideoListActivityTest : AppTestSupport() {

    @Test
    fun opensWithItsRefreshLayout() {
        val activity = Robolectric.buildActivity(VideoListActivity::class.java).setup().get()
        waitFor { true }
        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        assertTrue(refresh.isShown)
        // === tests identity, so a list nested one level deeper would fail.
        assertTrue(activity.findViewById<RecyclerView>(R.id.video_list).parent === refresh)
        assertFalse(activity.isFinishing)
    }
}
