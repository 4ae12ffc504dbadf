/*
 * Handles image-processing status messages on a looper, routing each message code to a hook
 * method. Three maps act as sets of pending file names for thumbnail, photo-data and
 * original-photo work, keyed by the Bundle entry "FileName". START adds a name, and SUCCESS or
 * FAILED removes it. After every message, onAllFinish runs if nothing is pending, so subclasses
 * override the open hooks to react.
 */
package online.fenvavel.framework.handler

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message

open class BasicImageProcessHandler(looper: Looper) : Handler(looper) {
    /**
     * Each key maps to itself, and a null key is allowed, so messages without "FileName" all share
     * one null entry.
     */
    private val thumbnails = mutableMapOf<String?, String?>()
    private val photoData = mutableMapOf<String?, String?>()
    private val original = mutableMapOf<String?, String?>()

    open fun onAllFinish() {}

    open fun finish() {}

    fun isAllFinish(): Boolean {
        // Also true before any work starts.
        return thumbnails.isEmpty() && photoData.isEmpty() && original.isEmpty()
    }

    fun loadImage(imageFileName: String) {}

    fun thumbnailsProcessStart(fileName: String?, thumbnailsFileName: String) {}

    fun thumbnailsProcessSuccess(fileName: String?, thumbnailsFileName: String) {}

    fun thumbnailsProcessFailed(fileName: String?, thumbnailsFileName: String) {}

    fun photoDataProcessStart(fileName: String?, dataFileName: String) {}

    open fun photoDataProcessSuccess(fileName: String?, dataFileName: String) {}

    fun photoDataProcessFailed(fileName: String?, dataFileName: String) {}

    fun originalPhotoProcessStart(originalFileName: String) {}

    open fun originalPhotoProcessSuccess(originalFileName: String) {}

    fun originalPhotoProcessFailed(originalFileName: String) {}

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // getData never returns null, so a missing "FileName" just yields null.
        val fileName = msg.data?.getString("FileName")
        when (msg.what) {
            // Every branch casts obj to String and throws ClassCastException otherwise.
            LOAD_IMAGE -> loadImage(msg.obj as String)
            THUMBNAILS_PROCESS_START -> {
                // Repeated starts for the same name collapse into one entry, so one success clears
                // them all.
                thumbnails[fileName] = fileName
                thumbnailsProcessStart(fileName, msg.obj as String)
            }
            THUMBNAILS_PROCESS_SUCCESS -> {
                thumbnails.remove(fileName)
                thumbnailsProcessSuccess(fileName, msg.obj as String)
            }
            THUMBNAILS_PROCESS_FAILED -> {
                thumbnails.remove(fileName)
                thumbnailsProcessFailed(fileName, msg.obj as String)
            }
            PHOTO_DATA_PROCESS_START -> {
                photoData[fileName] = fileName
                photoDataProcessStart(fileName, msg.obj as String)
            }
            PHOTO_DATA_PROCESS_SUCCESS -> {
                photoData.remove(fileName)
                photoDataProcessSuccess(fileName, msg.obj as String)
            }
            PHOTO_DATA_PROCESS_FAILED -> {
                photoData.remove(fileName)
                photoDataProcessFailed(fileName, msg.obj as String)
            }
            ORIGINAL_PROCESS_START -> {
                original[fileName] = fileName
                originalPhotoProcessStart(msg.obj as String)
            }
            ORIGINAL_PROCESS_SUCCESS -> {
                original.remove(fileName)
                originalPhotoProcessSuccess(msg.obj as String)
            }
            ORIGINAL_PROCESS_FAILED -> {
                original.remove(fileName)
                originalPhotoProcessFailed(msg.obj as String)
            }
            else -> finish()
        }
        // Example: START(a), START(b), SUCCESS(a) leaves b pending with no call, and a later
        // FAILED(b) empties the maps and fires onAllFinish.
        if (isAllFinish()) {
            onAllFinish()
        }
    }

    companion object {
        //加载图片
        val LOAD_IMAGE = 0
        /**
         * The codes are mutable vars, so the when branches compare against their current values at
         * dispatch time.
         */
        var FINISH = -1

        //缩略图处理状态
        var THUMBNAILS_PROCESS_START = 1
        var THUMBNAILS_PROCESS_SUCCESS = 2
        var THUMBNAILS_PROCESS_FAILED = 3

        //图片数据处理状态
        var PHOTO_DATA_PROCESS_START = 4
        var PHOTO_DATA_PROCESS_SUCCESS = 5
        var PHOTO_DATA_PROCESS_FAILED = 6

        //原图处理状态
        var ORIGINAL_PROCESS_START = 7
        var ORIGINAL_PROCESS_SUCCESS = 8
        var ORIGINAL_PROCESS_FAILED = 9
        /**
         * Bound to the main looper, so the hooks run on the UI thread.
         */
        fun create(context: Context): BasicImageProcessHandler {
            return BasicImageProcessHandler(context.mainLooper)
        }
    }
}
