/*
 * Keeps login state, credentials and the current user's profile, storing them through CacheUtils
 * and app settings. The user and userDetail properties load from storage on first read and cache
 * in their backing fields. Setting user also sets isLogin, rebuilds or clears the Basic
 * authorization header and passes it to HttpManager. Clearing user also logs out of IM and clears
 * the IM signature. The plain get and set functions at the end wrap the properties for callers
 * that use method calls.
 */
package com.zalbetix.hl

import android.util.Base64
import com.zalbetix.hl.im.IMManager
import com.zalbetix.hl.model.UserDetailInfo
import com.zalbetix.hl.model.UserInfo
import com.zalbetix.hl.network.HttpManager
import online.fenvavel.framework.BaseApplication
import online.fenvavel.framework.CacheUtils
import online.fenvavel.framework.getSettingString
import online.fenvavel.framework.setSettingString

object HLCacheUtils {
    private const val USER_CACHE_FILE_KEY = "User"

    var userName: String
        get() = CacheUtils.userName
        set(value) {
            CacheUtils.userName = value
        }

    var authorization: String
        get() = CacheUtils.authorization
        set(value) {
            CacheUtils.authorization = value
        }

    @get:JvmName("login") var isLogin: Boolean
        get() = CacheUtils.isLogin
        set(value) {
            CacheUtils.isLogin = value
        }

    @get:JvmName("user") @set:JvmName("user") var user: UserInfo? = null
        get() {
            // Storage is read only while logged in, so after a logout, which sets isLogin false,
            // this returns null without reading storage.
            if (field == null && isLogin) {
                field = CacheUtils.getData(USER_CACHE_FILE_KEY, UserInfo::class.java)
            }
            return field
        }
        set(value) {
            field = value
            // isLogin follows whether a user is set, which is what lets the getter above skip
            // storage after a logout.
            isLogin = value != null
            if (value == null) {
                IMManager.logout()
                userImSig = ""
            }
            // The authorization header is rebuilt when a password is present and dropped on
            // logout. Otherwise the previous header value stays in place.
            if (value == null || value.password.isNotEmpty()) {
                authorization = if (value != null) buildAuthorization(value) else ""
                // HttpManager receives the same header string that is cached in authorization.
                HttpManager.userCode = authorization
            }
            // Stored under the same key the getter reads, after the in-memory state is updated.
            CacheUtils.setData(USER_CACHE_FILE_KEY, UserInfo::class.java, value)
        }

    @set:JvmName("userDetail") var userDetail: UserDetailInfo? = null
        get() {
            // Unlike user, this reads storage without checking isLogin and retries on every access
            // while nothing has been loaded.
            if (field == null) {
                field = CacheUtils.getData(UserDetailInfo::class.java)
            }
            return field
        }
        set(value) {
            field = value
            // The nested userInfo is written under the user key, but the in-memory user field and
            // isLogin are left unchanged.
            CacheUtils.setData(
                USER_CACHE_FILE_KEY, UserInfo::class.java, value!!.userInfo
            )
            CacheUtils.setData(UserDetailInfo::class.java, value)
        }

    @get:JvmName("userImSig") @set:JvmName("userImSig") var userImSig: String = ""
        get() {
            // Each read goes back to the stored setting, so the backing field only mirrors the
            // last value read.
            field = BaseApplication.instance.getSettingString(name = "UserImSig")
            return field
        }
        set(value) {
            field = value
            BaseApplication.instance.setSettingString(name = "UserImSig", value = field)
        }

    fun buildAuthorization(user: UserInfo): String {
        var data = user.mobile
        data += ":${user.password}"
        // Example: mobile "138" and password "pw" encode "138:pw" as "Basic MTM4OnB3". NO_WRAP
        // keeps the header on one line; the alphabet is the standard one that Basic auth uses.
        return "Basic ${Base64.encodeToString(data.toByteArray(), Base64.NO_WRAP)}"
    }

    fun getUser() = user
    fun setUser(value: UserInfo?) { user = value }
    fun isLogin() = isLogin
    fun getUserImSig() = userImSig
    fun setUserImSig(value: String) { userImSig = value }
    fun setUserDetail(value: UserDetailInfo?) { userDetail = value }
}
