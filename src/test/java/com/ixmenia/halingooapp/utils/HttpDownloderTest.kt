/*
 * Serves files from a local HTTP server and checks HttpDownloder's messages to a handler. A
 * download that follows a redirect posts progress messages with what 2, the total size in arg1 and
 * a non-decreasing percent in arg2 ending at 100, then a final message with what -1. The body
 * lands in a file named music.mp3, which a later download replaces. A path the server does not
 * serve ends with what -2.
 */
package com.ixmenia.halingooapp.utils

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.sun.net.httpserver.HttpServer
import com.zalbetix.hl.AppTestSupport
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.InetSocketAddress

class HttpDownloderTest : AppTestSupport() {

    @Test
    fun downloadsThroughARedirectIntoItsFileReportingSizeAndPercent() {
        // Byte values wrap every 256, giving a pattern in which misplaced or missing bytes show
        // up.
        val song = ByteArray(5000) { it.toByte() }
        // Port 0 lets the system choose a free port, which base then reads back.
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val base = "http://127.0.0.1:${http.address.port}"
        http.createContext("/music") {
            it.responseHeaders.add("Location", "$base/files/song.mp3")
            // A length of -1 sends the redirect with no body.
            it.sendResponseHeaders(302, -1)
            it.close()
        }
        http.createContext("/files/") {
            // Any other file under /files/ gets a three-byte body, so replacing the file is
            // visible.
            val body = if (it.requestURI.path.endsWith("song.mp3")) song else byteArrayOf(1, 2, 3)
            it.sendResponseHeaders(200, body.size.toLong())
            it.responseBody.use { out -> out.write(body) }
        }
        http.start()
        try {
            val reports = mutableListOf<Triple<Int, Int, Int>>()
            // Records each message as what, arg1 and arg2, in arrival order.
            val handler = object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    reports += Triple(msg.what, msg.arg1, msg.arg2)
                }
            }
            val downloader = HttpDownloder()
            downloader.downMusic(RuntimeEnvironment.getApplication(), "$base/music", handler)
            // The last recorded message having what -1 marks the end of the download.
            waitFor("download") { reports.lastOrNull()?.first == -1 }
            val progress = reports.dropLast(1)
            assertEquals(setOf(2), progress.map { it.first }.toSet())
            assertEquals(setOf(5000), progress.map { it.second }.toSet())
            // The percent values equal their sorted order, so they never decrease.
            assertEquals(progress.map { it.third }.sorted(), progress.map { it.third })
            assertEquals(100, progress.last().third)
            val file = File(downloader.musicPath)
            assertEquals("music.mp3", file.name)
            assertArrayEquals(song, file.readBytes())

            // The next download replaces the same file.
            reports.clear()
            downloader.downMusic(RuntimeEnvironment.getApplication(), "$base/files/short.mp3", handler)
            waitFor("second download") { reports.lastOrNull()?.first == -1 }
            assertArrayEquals(byteArrayOf(1, 2, 3), file.readBytes())

            // A missing file is reported as a failure.
            reports.clear()
            // This path matches neither server context, so the download fails.
            downloader.downMusic(RuntimeEnvironment.getApplication(), "$base/missing.mp3", handler)
            waitFor("failure") { reports.lastOrNull()?.first == -2 }
        } finally {
            http.stop(0)
        }
    }
}
