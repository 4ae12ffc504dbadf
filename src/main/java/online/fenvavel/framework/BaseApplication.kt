package online.fenvavel.framework

import android.app.Application
import android.content.pm.PackageManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder

abstract class BaseApplication : Application() {
    companion object {
        // 继承后，全局变量请定义在此处
        lateinit var instance: BaseApplication
        lateinit var version: String
            private set
        var appVersionCode: Int = -1
            private set
        lateinit var gson: Gson
            private set
    }

    open fun getServerUrl(): String {
        return ""
    }

    open val applicationId: String
        get() = this.packageName ?: ""

    open val serverApiUrl: String
        get() = ""

    // 在第一个Activity启动前
    override fun onCreate() {
        super.onCreate()
        instance = this
        setSettingBoolean(name = "isUpdateDialogShowing", value = false)  // 合法值初始化
        // gson is assigned only here, and CacheUtils and toJson read it, so they must not run
        // before onCreate. Dates are written with no time zone.
        gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()
        readVersionInfo()
    }

    /**
     * If the lookup fails, version stays unset, so reading it throws, and appVersionCode stays -1.
     */
    private fun readVersionInfo() {
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            version = packageInfo.versionName
            appVersionCode = packageInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
        }
    }
}
