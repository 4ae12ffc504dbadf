/*
 * Opens ReportActivity for a user and checks its ToolbarLayout. The title 举报 and command text 提交
 * show and the command icon is gone. Tapping 提交 with no violation type chosen only shows a toast,
 * while back finishes the activity.
 */
package online.fenvavel.framework.view

import android.content.Intent
import android.view.View
import com.zalbetix.hl.AppTestSupport
import com.zalbetix.hl.R
import com.zalbetix.hl.model.UserInfo
import com.zalbetix.hl.ui.personal.ReportActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class ToolbarLayoutTest : AppTestSupport() {

    @Test
    fun reportToolbarShowsTitleAndCommandAndAnswersCommandAndBack() {
        val user = UserInfo().apply { id = 5; nickName = "小刚" }
        val activity = Robolectric.buildActivity(ReportActivity::class.java,
            Intent().putExtra("UserInfo", user)).setup().get()
        val toolbar = activity.view<ToolbarLayout>(R.id.toolbarLayout)
        assertEquals(listOf("举报", "提交"), texts(toolbar))
        // The command is text only here, so the icon view is GONE.
        assertEquals(View.GONE, toolbar.findViewById<View>(R.id.command_icon).visibility)

        toolbar.findViewById<View>(R.id.command_text).performClick()
        assertEquals("请选择违规性质", latestToast())
        assertFalse(activity.isFinishing)

        toolbar.findViewById<View>(R.id.back).performClick()
        assertTrue(activity.isFinishing)
    }
}
