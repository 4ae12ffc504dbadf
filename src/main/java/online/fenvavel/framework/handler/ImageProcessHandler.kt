/*
 * Subclass that forwards two results to a caller-supplied Handler.Callback. A photo-data success
 * sends BASE64_DATA carrying PhotoUtils.getPhotoData's result. An original-photo success sends
 * FILE_PATH carrying PhotoUtils.tmpFilePath.
 */
package online.fenvavel.framework.handler

import android.os.Handler
import android.os.Looper

import online.fenvavel.framework.PhotoUtils

class ImageProcessHandler(callback: Handler.Callback) :
    BasicImageProcessHandler(Looper.getMainLooper()) {
    /**
     * Handler(Callback) binds to the constructing thread's Looper, so construction throws on a
     * thread without one.
     */
    private val handler: Handler = Handler(callback)

    companion object {
        // What codes of the outgoing messages. They are separate from the base codes even where
        // the numbers coincide.
        const val FILE_PATH = 0
        const val BASE64_DATA = 1
    }

    override fun photoDataProcessSuccess(fileName: String?, dataFileName: String) {
        val data = PhotoUtils.getPhotoData(dataFileName)
        handler.obtainMessage(BASE64_DATA, data).sendToTarget()
    }

    /**
     * The reported path comes from PhotoUtils.tmpFilePath; originalFileName is not used.
     */
    override fun originalPhotoProcessSuccess(originalFileName: String) {
        val filePath: String = PhotoUtils.tmpFilePath
        handler.obtainMessage(FILE_PATH, filePath).sendToTarget()
    }
}
