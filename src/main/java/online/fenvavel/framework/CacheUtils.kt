/*
 * Stores the signed-in user's name, authorization value and login flag, and caches whole objects
 * as JSON, all through the preference helpers on BaseApplication.instance. Cached objects are
 * keyed by their class's simple name, so each preference file holds one value per simple name, and
 * two classes with the same simple name share that slot. Everything here reads
 * BaseApplication.instance and BaseApplication.gson, so it can only be used after the
 * application's onCreate has run.
 */
package online.fenvavel.framework

import android.util.Base64

object CacheUtils {
    private const val USER_CACHE_FILE_KEY = "User"
    private const val CACHE_FILE_KEY = "CacheData"

    private const val USER_NAME_KEY = "UserName"
    private const val AUTHORIZATION_KEY = "Authorization"
    private const val LOGIN_KEY = "Login"

    var userName: String
        get() = BaseApplication.instance.getSettingString(USER_CACHE_FILE_KEY, USER_NAME_KEY, "")
        set(value) {
            BaseApplication.instance.setSettingString(USER_CACHE_FILE_KEY, USER_NAME_KEY, value)
        }

    var authorization: String
        get() = BaseApplication.instance.getSettingString(USER_CACHE_FILE_KEY, AUTHORIZATION_KEY)
        set(value) {
            BaseApplication.instance.setSettingString(USER_CACHE_FILE_KEY, AUTHORIZATION_KEY, value)
        }

    var isLogin: Boolean
        get() = BaseApplication.instance.getSettingBoolean(name = LOGIN_KEY, defValue = false)
        set(value) {
            BaseApplication.instance.setSettingBoolean(name = LOGIN_KEY, value = value)
        }

    fun <T> setData(cls: Class<T>, data: T?) {
        setData(CACHE_FILE_KEY, cls, data)
    }

    fun <T> setData(prefName: String, cls: Class<T>, data: T?) {
        val key = cls.simpleName
        BaseApplication.instance.getPreferencesSetting(prefName).edit().apply {
            // When data is null, the key is removed rather than written as JSON.
            if (data != null) putString(key, BaseApplication.gson.toJson(data, cls))
            else remove(key)
            apply()
        }
    }

    fun <T> getData(cls: Class<T>): T? {
        return getData(CACHE_FILE_KEY, cls)
    }

    fun <T> getData(prefName: String, cls: Class<T>): T? {
        return BaseApplication.instance.getSettingString(prefName, cls.simpleName)
            .run {
                // If the stored string is empty, the non-local return leaves getData with null
                // before Gson is called.
                this.ifEmpty { return null }
                return BaseApplication.gson.fromJson(this, cls)
            }
    }

    /**
     * Base64.NO_WRAP keeps the value on one line, so "a" and "b" give "Basic YTpi".
     */
    fun buildAuthorization(account: String, password: String): String {
        // For example, account "a" and password "b" encode "a:b" and give "Basic YTpi".
        return "Basic " + Base64.encodeToString(
            (account + ":" + password).toByteArray(),
            Base64.NO_WRAP
        )
    }
}
