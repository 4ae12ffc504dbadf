/*
 * Uploads a video file and then its cover file to the server on a new background thread.
 * publishVideo starts the thread and returns at once, and upload sends one file as a POST body and
 * parses the JSON reply. Progress counts bytes across both files against their combined size.
 * Progress and completion are posted to the main thread through one shared handler, so setListener
 * must be called before publishVideo or the callbacks are dropped.
 */
package com.ixmenia.halingooapp.video.videoupload

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zalbetix.hl.HLApplication

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Uploads a video and then its cover to the server's vod/upload with the upload signature, on a
 * worker thread. Progress counts the bytes of both files; it and the result reach the listener on
 * the main thread.
 */
class TXUGCPublish(context: Context, customId: String) {
    companion object {
        private const val TAG = "TXUGCPublish"
    }

    private val handler = Handler(Looper.getMainLooper())
    private var listener: TXUGCPublishTypeDef.ITXVideoPublishListener? = null

    fun setListener(listener: TXUGCPublishTypeDef.ITXVideoPublishListener) {
        this.listener = listener
    }

    /**
     * Always returns 0 straight away; the outcome arrives later through onPublishComplete.
     */
    fun publishVideo(param: TXUGCPublishTypeDef.TXPublishParam): Int {
        Thread {
            val video = File(param.videoPath)
            val cover = File(param.coverPath)
            // For example, a 9 MB video and a 1 MB cover give a total of 10 MB, and cover progress
            // starts counting at 9 MB.
            val total = video.length() + cover.length()
            val result = try {
                val videoReply = upload(param.signature, video, 0, total)
                val coverReply = upload(param.signature, cover, video.length(), total)
                // A reply without one of these keys throws inside the try, so the listener
                // receives the empty result.
                TXUGCPublishTypeDef.TXPublishResult(videoReply.get("url").asString,
                        videoReply.get("fileId").asString, coverReply.get("url").asString)
            } catch (e: Exception) {
                // Any exception ends up here, whether from the network, a non-200 answer or a bad
                // reply.
                Log.w(TAG, "upload failed", e)
                TXUGCPublishTypeDef.TXPublishResult("", "", "")
            }
            // Exactly one completion callback is posted per publish, on success or failure.
            handler.post { listener?.onPublishComplete(result) }
        }.start()
        return 0
    }

    /**
     * Sends the file as the raw request body; sentBefore is the byte count of files already sent.
     */
    private fun upload(signature: String?, file: File, sentBefore: Long, total: Long): JsonObject {
        val url = HLApplication.getInstance().getServerUrl() + "vod/upload?signature=" +
                URLEncoder.encode(signature ?: "", "UTF-8") + "&name=" + URLEncoder.encode(file.name, "UTF-8")
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            // The declared length must equal the bytes written below; this streams the body
            // without buffering the whole file.
            connection.setFixedLengthStreamingMode(file.length())
            connection.setRequestProperty("Content-Type", "application/octet-stream")
            var sent = sentBefore
            connection.outputStream.use { output ->
                FileInputStream(file).use { input ->
                    val buffer = ByteArray(64 * 1024)
                    var count = input.read(buffer)
                    while (count >= 0) {
                        output.write(buffer, 0, count)
                        sent += count
                        // The lambda would see later changes to sent, so this copy fixes the count
                        // at this chunk; one progress post goes out per chunk of up to 64 KiB.
                        val uploadBytes = sent
                        handler.post { listener?.onPublishProgress(uploadBytes, total) }
                        count = input.read(buffer)
                    }
                }
            }
            // The response code is read only after the body has been written; the exception is
            // turned into the empty result by publishVideo.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("vod/upload answered " + connection.responseCode)
            }
            return connection.inputStream.reader().use { Gson().fromJson(it, JsonObject::class.java) }
        } finally {
            // Runs on success and on every throw.
            connection.disconnect()
        }
    }
}
