/*
 * Checks MainActivity and app start when a login is already stored in HLCacheUtils.
 * RegisterActivity must forward to main and rebuild the Authorization header, the bottom
 * navigation must show one tab fragment at a time, and Glide must be configured through the app's
 * module.
 */
package com.zalbetix.hl

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.Engine
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.zalbetix.hl.model.UserInfo
import com.zalbetix.hl.network.HttpManager
import com.zalbetix.hl.ui.RegisterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class MainActivityTest : AppTestSupport() {

    /** Stores the seeded user's login the way the login screen does. */
    private fun storeLogin(): UserInfo {
        // The user is registered first, then the code request and login run again so that the
        // login answer's data, parsed as UserInfo, is what gets cached.
        val mobile = "13800000009"
        seedUser(mobile, "阿强", 0)
        post("User/GetVerificationCode", """{"mobile":"$mobile","code":""}""")
        val answer = post("User/Login", """{"mobile":"$mobile","code":"${server.smsCode(mobile)}"}""")
        return Gson().fromJson(answer.get("data"), UserInfo::class.java).also { HLCacheUtils.setUser(it) }
    }

    @Test
    fun storedLoginOpensMainWithAuthorizationAgain() {
        val user = storeLogin()
        // With the header removed and the application's onCreate run again, the header can only
        // come back from the stored login.
        HttpManager.header.remove("Authorization")
        HLApplication.getInstance().onCreate()
        val activity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        assertTrue(generateSequence { shadowOf(activity).nextStartedActivity }.any { it.component?.className == MainActivity::class.java.name })
        assertTrue(activity.isFinishing)
        assertEquals(HLCacheUtils.buildAuthorization(user), HttpManager.header["Authorization"])
    }

    @Test
    fun fourTabsShowOneAtATime() {
        storeLogin()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        val tabs = listOf(R.id.navigation_home, R.id.navigation_video, R.id.navigation_message, R.id.navigation_personal)
        for (tab in tabs.reversed()) {
            nav.selectedItemId = tab
            waitFor { true }
            // Each tab's fragment is looked up with the tab id as its tag, and exactly the
            // selected one may be visible.
            assertEquals(listOf(tab), tabs.filter { activity.supportFragmentManager.findFragmentByTag("$it")?.isVisible == true })
        }
    }

    @Test
    fun glideIsBuiltWithTheAppGlideModule() {
        // tearDown drops a Glide instance left by an earlier test, so Glide.get builds a new one.
        Glide.tearDown()
        storeLogin()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { true }
        fun field(owner: Class<*>, name: String, of: Any): Any = owner.getDeclaredField(name).also { it.isAccessible = true }.get(of)
        val provider = field(Engine::class.java, "diskCacheProvider", field(Glide::class.java, "engine", Glide.get(activity.application)))
        // 512L shl 20 is 536870912 bytes, or 512 MiB, read through the private fields engine,
        // diskCacheProvider and factory.
        assertEquals(512L shl 20, field(DiskLruCacheFactory::class.java, "diskCacheSize", field(provider.javaClass, "factory", provider)))
        assertTrue(ShadowLog.getLogs().none { "Failed to find GeneratedAppGlideModule" in it.msg })
    }
}
