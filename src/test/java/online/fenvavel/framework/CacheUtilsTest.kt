/*
 * Checks the login cache. Setting a user makes isLogin true and stores the user under the name
 * User. It also puts a Basic Authorization value, built from mobile and password, in CacheUtils
 * and in HttpManager's headers, which lets RegisterActivity go on to MainActivity; clearing the
 * user undoes each step. Other checks cover caching by class, the stored user name, setting
 * defaults and fixed Basic values.
 */
package online.fenvavel.framework

import android.util.Base64
import com.zalbetix.hl.AppTestSupport
import com.zalbetix.hl.HLCacheUtils
import com.zalbetix.hl.MainActivity
import com.zalbetix.hl.model.District
import com.zalbetix.hl.model.UserInfo
import com.zalbetix.hl.network.HttpManager
import com.zalbetix.hl.ui.RegisterActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class CacheUtilsTest : AppTestSupport() {

    @After
    fun logout() {
        HLCacheUtils.user = null
    }

    @Test
    fun loginIsStoredSoTheNextStartSkipsLoginAndLogoutClearsIt() {
        val user = BaseApplication.gson.fromJson(seedUser("13800000001", "小明", 0), UserInfo::class.java)
        HLCacheUtils.setUser(user)
        // NO_WRAP keeps the Base64 text on one line, as a header value must be.
        val expected = "Basic " + Base64.encodeToString("${user.mobile}:${user.password}".toByteArray(), Base64.NO_WRAP)
        assertTrue(CacheUtils.isLogin)
        assertEquals(expected, CacheUtils.authorization)
        assertEquals(expected, HttpManager.header["Authorization"])
        assertEquals(user.id, CacheUtils.getData("User", UserInfo::class.java)!!.id)

        val start = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        // The permission request's screen may come first.
        assertTrue(generateSequence { shadowOf(start).nextStartedActivity }.any { it.component!!.className == MainActivity::class.java.name })

        HLCacheUtils.user = null
        assertFalse(CacheUtils.isLogin)
        assertNull(CacheUtils.getData("User", UserInfo::class.java))
        assertEquals("", CacheUtils.authorization)
        assertNull(HttpManager.header["Authorization"])
        // Basic auth's standard alphabet, as servers decode it.
        assertEquals("Basic MTM4Oj8/", HLCacheUtils.buildAuthorization(UserInfo().apply { mobile = "138"; password = "??" }))
    }

    @Test
    fun cachedObjectsUserNameAndDefaults() {
        CacheUtils.setData(District::class.java, District("广州市", 440100))
        assertEquals(440100L, CacheUtils.getData(District::class.java)!!.districtCode)
        // Setting null for a class removes its entry, so getData then gives null.
        CacheUtils.setData(District::class.java, null)
        assertNull(CacheUtils.getData(District::class.java))

        HLCacheUtils.userName = "13800000001"
        assertEquals("13800000001", BaseApplication.instance.getSettingString("User", "UserName"))
        assertEquals(7, BaseApplication.instance.getSettingInt(name = "Missing", defValue = 7))
        BaseApplication.instance.setSettingLong(name = "Stamp", value = 42L)
        assertEquals(42L, BaseApplication.instance.getSettingLong(name = "Stamp"))
    }

    @Test
    fun authorizationIsASingleHeaderLine() {
        // The three bytes of a:b make exactly four Base64 characters, so no = padding appears.
        assertEquals("Basic YTpi", CacheUtils.buildAuthorization("a", "b"))
    }
}
