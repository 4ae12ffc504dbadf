/*
 * The Utils object clears the app's cache directories and throttles clicks. lastClickTime is
 * shared by every caller of isFastClick, so all buttons using it share one timer.
 */
package online.fenvavel.framework

import android.content.Context
import android.os.Environment
import java.io.File

object Utils {
    private var lastClickTime: Long = 0
    /**
     * Minimum gap between accepted clicks, in milliseconds.
     */
    private const val MIN_CLICK_DELAY_TIME = 800

    fun clearAllCache(context: Context) {
        deleteDir(context.cacheDir)
        // The external cache is touched only when external storage is mounted; externalCacheDir
        // can still be null.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteDir(context.externalCacheDir)
        }
    }

    fun isFastClick(): Boolean {
        var flag = false
        val currentClickTime = System.currentTimeMillis()
        // Returns true only when at least 800 ms have passed since the previous call, e.g. calls
        // at 1000 and 2000 ms give true, at 1000 and 1500 ms give false.
        if (currentClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            flag = true
        }
        // Updated on every call, even when the result is false, so tapping every 500 ms keeps
        // returning false.
        lastClickTime = currentClickTime
        return flag
    }

    /**
     * Deletes children depth-first and stops at the first failure. It returns false for a null
     * argument.
     */
    private fun deleteDir(dir: File?): Boolean {
        return if (dir != null && dir.isDirectory) {
            for (child in dir.list()) {
                val success = deleteDir(File(dir, child))
                if (!success) {
                    return false
                }
            }
            dir.delete()
        } else {
            dir?.delete() ?: false
        }
    }
}
