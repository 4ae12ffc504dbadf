/*
 * Checks how HLBasicObserver handles an expired membership. Once the server's record of the VIP
 * has run out, a follow request must not reach doNext and must show an AlertDialog instead. The
 * dialog's neutral button must start VipRenewActivity with BackToMain set.
 */
package com.zalbetix.hl.network.request

import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zalbetix.hl.AppTestSupport
import com.zalbetix.hl.HLCacheUtils
import com.zalbetix.hl.model.UserInfo
import com.zalbetix.hl.network.RequestInterface
import com.zalbetix.hl.ui.personal.ReportActivity
import com.zalbetix.hl.ui.vip.VipRenewActivity
import online.fenvavel.framework.BaseApplication
import online.fenvavel.framework.network.BaseResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class HLBasicObserverTest : AppTestSupport() {

    @After
    fun logout() {
        // The cached user is cleared so the next test does not start logged in.
        HLCacheUtils.user = null
    }

    /** Lets the stand-in server's record of this member's VIP run out. */
    private fun expireVip(mobile: String) {
        // Reaches into the StubServer by reflection: its store field, then the store's byMobile
        // map keyed by mobile, then that user's vipExpire long, which is set to 0.
        fun Any.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }
        val store = server.field("store").get(server)
        val user = (store.field("byMobile").get(store) as Map<*, *>)[mobile]!!
        user.field("vipExpire").setLong(user, 0L)
    }

    @Test
    fun expiredVipIsAskedToRenewAndSentToVipRenew() {
        val me = BaseApplication.gson.fromJson(seedUser("13800000011", "小红", 1), UserInfo::class.java)
        val other = BaseApplication.gson.fromJson(seedUser("13800000012", "小刚", 0), UserInfo::class.java)
        HLCacheUtils.setUser(me)
        expireVip(me.mobile)
        // The observer needs a running activity to show its dialog on; ReportActivity is built
        // with the other user as its UserInfo extra.
        val activity = Robolectric.buildActivity(ReportActivity::class.java,
            Intent().putExtra("UserInfo", other)).setup().get()
        var followed = false
        RequestInterface.userFollow(other.id, false, object : HLBasicObserver<BaseResponse>(activity) {
            override fun doNext(t: BaseResponse) {
                followed = true
            }
        })
        waitFor("expiry dialog") { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("您的会员已到期", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertFalse(followed)

        // The neutral button is taken as the renew choice, and the activity it starts is checked
        // next.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        waitFor { true }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(VipRenewActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("BackToMain", false))
    }
}
